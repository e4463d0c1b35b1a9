/*
 * The details screen asks for an SMS code and takes the name, ID number and code; on send it
 * starts a capture Intent carrying the ID number, which the test builds itself. Accelerometer and
 * magnetometer shadows are registered before the capture screen is set up. Their readings, gravity
 * along y and a field along negative z, stand for a phone held upright. The blank camera then
 * gives the range tips text, and advancing the main looper by 30 s starts the timeout screen,
 * whose back button finishes the capture.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivio.boluobelle.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

/** A3: details and SMS code open the face capture; held upright, the blank camera shows no face; after 30 s it times out. */
public class IDUserInfoVerifyFaceActivityTest extends WalletTestSupport {

	@Test
	public void theCaptureFindsNoFaceAndTimesOut() {
		IDUserInfoVerifyFaceActivity details = Robolectric.buildActivity(IDUserInfoVerifyFaceActivity.class,
				new Intent(app, IDUserInfoVerifyFaceActivity.class).putExtra("toLive", true)).setup().get();
		((EditText) details.findViewById(R.id.ed_mobile)).setText("13800000002");
		details.findViewById(R.id.cb_code).performClick();
		waitFor(() -> server.getSmsCode("13800000002") != null);
		((EditText) details.findViewById(R.id.ed_name)).setText("张三");
		((EditText) details.findViewById(R.id.ed_card_id)).setText("110101199001011234");
		((EditText) details.findViewById(R.id.ed_code)).setText(server.getSmsCode("13800000002"));
		details.findViewById(R.id.tv_send).performClick();
		Intent started = shadowOf(details).getNextStartedActivity();
		assertEquals("110101199001011234", started.getStringExtra("id_card"));

		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		// The sensors are added before the capture screen is set up, so they already exist
		// whenever it registers its listeners.
		sensors.addSensor(accelerometer);
		sensors.addSensor(magnetometer);
		IDVerifyFaceActivity face = Robolectric.buildActivity(IDVerifyFaceActivity.class, started).setup().get();
		// 9.8 on y with 0 on x and z puts gravity along the screen's long axis, as for a device
		// held upright in portrait.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 9.8f, 0f}).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{0f, 0f, -40f}).build());
		TextView tips = (TextView) face.findViewById(R.id.act_face_verify_tv_tips);
		waitFor(() -> app.getString(R.string.tips_rang).equals(tips.getText().toString()));

		// idleFor moves Robolectric's clock forward and runs delayed main-thread tasks that fall
		// due within 30 s, including a timeout posted with that delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Intent timeout = shadowOf(face).getNextStartedActivity();
		IDTimeOutActivity timedOut = Robolectric.buildActivity(IDTimeOutActivity.class, timeout).setup().get();
		timedOut.findViewById(R.id.btn_back).performClick();
		assertTrue(face.isFinishing());
	}
}
