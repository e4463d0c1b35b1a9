// Stand-in for the SenseTime native SDK com.sensetime.stmobile.model.STMobile106: one detected face (106 key points).
package com.sensetime.stmobile.model;

public class STMobile106 {
}
