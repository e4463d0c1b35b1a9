package com.elvivio.boluobelle.upload;

/**
 * The app-update download (extra "url"), under the name BaseActivity starts; the work is done by
 * service.DownloadService.
 */
public class DownloadService extends com.elvivio.boluobelle.service.DownloadService {
}
