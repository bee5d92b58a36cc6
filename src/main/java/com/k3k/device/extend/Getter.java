/*
 * Responder that answers numbered requests with device facts as strings, using "false" for most
 * failures. Requests for identifiers, versions, model, directories and system properties each map
 * to one private getter, and system properties are read through reflection. A UDID and a UUID are
 * stored as files in a hidden directory under external storage through the readFile and writeFile
 * helpers. Without READ_PHONE_STATE on API 23+, getUDID falls back to the stored file that request
 * 112 writes, and request 114 shows a dialog that asks for that permission.
 */
package com.k3k.device.extend;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.k3k.lib.base.Utils;
import com.k3k.lib.responder.Responder;

import java.io.File;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.UUID;

import org.json.JSONObject;

public class Getter extends Responder{
    private static final String RESPONDER_NAME = "Getter";
    /**
     * JSON key that request 112 reads for the UDID to store.
     */
    private static final String KEY_WRITEUDID = "udid";

    private static final int REQUEST_TYPE_UDID = 101;
    private static final int REQUEST_TYPE_UUID = 102;
    private static final int REQUEST_TYPE_APP_VERSION = 103;
    private static final int REQUEST_TYPE_SDK_VERSION = 104;
    private static final int REQUEST_TYPE_OS_VERSION = 105;
    private static final int REQUEST_TYPE_MODEL = 106;
    private static final int REQUEST_TYPE_CACHE_DIR = 107;
    private static final int REQUEST_TYPE_TEMP_DIR = 108;
    private static final int REQUEST_TYPE_BASEBAND_VERSION = 109;
    private static final int REQUEST_TYPE_SERIAL_NO = 110;
    private static final int REQUEST_TYPE_WIFI_INTERFACE = 111;
    private static final int REQUEST_TYPE_WRITEUDID = 112;
    private static final int REQUEST_TYPE_CHECK_PERMISSION = 114;

    private static final String ZHUOYI_DIRECTORY = ".com.zhuoyi";
    private static final String UDID_FILE_NAME = ".udid";
    private static final String UUID_FILE_NAME = ".uuid";

    private static final String TEMP_DIRECTORY = "zhuoyi/";

    private final static String TAG = "Getter";

    /**
     * Static, so one flag is shared by every Getter instance. It is set on the request path and
     * cleared by the dialog callbacks on the UI thread.
     */
    private static boolean isShowAlertDialog = false;

    @Override
    public String handleRequest(int requestType, JSONObject data) {
        String ret = "false";

        switch (requestType) {
            case REQUEST_TYPE_UDID:
                ret = getUDID();
                break;

            case REQUEST_TYPE_UUID:
                ret = getUUID();
                break;

            case REQUEST_TYPE_APP_VERSION:
                ret = getAppVersion();
                break;

            case REQUEST_TYPE_SDK_VERSION:
                ret = getSDKVersion();
                break;

            case REQUEST_TYPE_OS_VERSION:
                ret = getOSVersion();
                break;

            case REQUEST_TYPE_MODEL:
                ret = getModel();
                break;

            case REQUEST_TYPE_CACHE_DIR:
                ret = getCacheDir();
                break;

            case REQUEST_TYPE_TEMP_DIR:
                ret = getTempDir();
                break;

            case REQUEST_TYPE_BASEBAND_VERSION:
                ret = getBasebandVersion();
                break;

            case REQUEST_TYPE_SERIAL_NO:
                ret = getSerialNo();
                break;

            case REQUEST_TYPE_WIFI_INTERFACE:
                ret = getWifiInterface();
                break;

            case REQUEST_TYPE_WRITEUDID:
                ret = writeUDID(data);
                break;

            case REQUEST_TYPE_CHECK_PERMISSION:
                ret = checkUDIDPermission();
                break;
            // Unmatched types, 113 among them, return "false".
            default:
        }

        return ret;
    }

    private String getAppVersion() {
        String versionName = null;
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            if (pi != null) {
                versionName  = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
        }
        // versionName may be absent from the package, and a failed lookup also leaves it null;
        // both cases give "false".
        if (versionName == null) {
            return "false";
        } else {
            return versionName;
        }
    }

    private String getUDID() {
        // Without the phone-state permission on API 23+, fall back to the UDID stored on disk
        boolean hasPhoneStatePermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                hasPhoneStatePermission = false;
            } else {
                hasPhoneStatePermission = true;
            }
        } else {
            hasPhoneStatePermission = true;
        }

        // With the permission, the telephony device ID is returned, or "false" if it is null; the
        // stored file is not read.
        if(hasPhoneStatePermission) {
            TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            return deviceId != null ? deviceId : "false";
        } else {
            String udid = readFile(UDID_FILE_NAME);
            return udid != null ? udid : "false";
        }
    }

    private String writeUDID(JSONObject data) {
        try {
            String udid =  data.getString(KEY_WRITEUDID);
            // An empty value is not written. The result of writeFile is not checked, so "true"
            // only means the key was present and read.
            if(!udid.equals("")) {
                writeFile(UDID_FILE_NAME, udid.getBytes());
            }
            return "true";
        } catch (Exception e) {
            return "false";
        }
    }

    private String getUUID() {
        String uuid = readFile(UUID_FILE_NAME);
        // The first call creates a random UUID and stores it, and later calls return the stored
        // text. If external storage is unavailable, readFile gives null each time, so each call
        // makes a new UUID.
        if (uuid == null || uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            writeFile(UUID_FILE_NAME, uuid.getBytes());
        }
        return uuid;
    }

    private String getSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    private String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    private String getModel() {
        return Build.MODEL;
    }

    private String getCacheDir() {
        // A trailing separator is added so that callers can append file names directly:
        // ".../cache" becomes ".../cache/".
        String cacheDir = mContext.getCacheDir().getAbsolutePath();
        if (cacheDir != null && !cacheDir.isEmpty()) {
            cacheDir += File.separator;
            return cacheDir;
        } else {
            return "false";
        }
    }

    private String getTempDir() {
        String sdcardDirectory = Utils.getExternalStorageDirectory();
        if (sdcardDirectory != null && !sdcardDirectory.isEmpty()) {
            // TEMP_DIRECTORY already ends in "/", so this path also ends in a separator. It is
            // returned only when Utils.createDirectory reports true; otherwise the result is
            // "false".
            String tempDirectory = sdcardDirectory + File.separator + TEMP_DIRECTORY;
            if (Utils.createDirectory(tempDirectory)) {
                return tempDirectory;
            }
        }
        return "false";
    }

    private String getBasebandVersion() {
        return getSystemProperties("gsm.version.baseband");
    }

    private String getSerialNo() {
        String serialNo = Build.SERIAL;
        // Build.UNKNOWN ("unknown") is the platform's placeholder when the serial is unavailable.
        if (serialNo.equals("") || serialNo.equals(Build.UNKNOWN)) {
            return "false";
        } else {
            return serialNo;
        }
    }

    private String getWifiInterface() {
        return getSystemProperties("wifi.interface");
    }

    private static String readFile(String fileName) {
        String dataString = null;
        String sdcardDirectory = Utils.getExternalStorageDirectory();
        if (sdcardDirectory == null) {
            return null;
        }
        // The full path is the external storage root, then the hidden directory, then fileName,
        // joined with separators. The bytes are decoded with the platform default charset.
        String dataDirectory = sdcardDirectory + File.separator + ZHUOYI_DIRECTORY;
        String path = dataDirectory +  File.separator + fileName;
        byte[] data = Utils.readFile(path);
        if (data != null) {
            dataString = new String(data);
        }
        return dataString;
    }

    /**
     * Returns false without writing when data is null or external storage is unavailable;
     * otherwise returns the result of Utils.writeFile for the hidden directory and name.
     */
    private static boolean writeFile(String fileName, byte[] data) {
        if (data == null) {
            return false;
        }
        String sdcardDirectory = Utils.getExternalStorageDirectory();
        if (sdcardDirectory == null) {
            return false;
        }

        String dataDirectory = sdcardDirectory + File.separator + ZHUOYI_DIRECTORY;
        return Utils.writeFile(dataDirectory, fileName, data);
    }

    /**
     * Formats the "wlan0" hardware address as two lowercase hex digits per byte joined by colons.
     * For example, the bytes 0x0a and 0xff give "0a:ff". Any exception, including a missing
     * interface, leaves the result as "".
     */
    private static String getMacAddress() {

        String macSerial = "";
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
            byte[] addressBytes = networkInterface.getHardwareAddress();

            StringBuilder addressBuilder = new StringBuilder();
            for (byte b : addressBytes) {
                if (addressBuilder.length() > 0) {
                    addressBuilder.append(":");
                }

                addressBuilder.append(String.format("%02x", b));
            }
            macSerial = addressBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macSerial;

    }

    private static String getSystemProperties(String prop) {
        String ret = "";
        // A null or empty name returns "" without using reflection.
        if (prop == null || prop.equals("")) {
            return ret;
        }

        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection; get is
            // static, so it is invoked with no instance. Any reflection failure returns "", and so
            // does an unset property because of the "" default.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");

            Method get = systemPropertiesClass.getMethod("get", String.class, String.class);

            ret = (String) get.invoke(null, prop, "");

        } catch (Exception e) {

        }

        return ret;
    }

    /**
     * On API 23+ this returns "false" at once, without waiting for the user's choice. The flag
     * keeps a second dialog from opening while one is shown; either button, the back key or a tap
     * outside clears it. Below API 23 it returns "true".
     */
    public String checkUDIDPermission() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isShowAlertDialog) {
                isShowAlertDialog = true;
                // Dialogs must be built on the UI thread, so the dialog is posted there. This
                // method returns before the dialog appears.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(mContext)
                                .setTitle("退出")
                                .setMessage("游客账号需要开启授权或者使用账号登陆游戏！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String[] PERMISSIONS_PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};
                                        // The permission result goes to the activity's permission
                                        // callback with request code 1, not to this method. A
                                        // later getUDID call is where a grant takes effect.
                                        ActivityCompat.requestPermissions(mContext, PERMISSIONS_PHONE_STATE, 1);
                                        isShowAlertDialog = false;
                                    }

                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isShowAlertDialog = false;
                                    }

                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        isShowAlertDialog = false;
                                    }

                                })
                                .show();
                    }
                });
            }


            return "false";
        } else {
            return "true";
        }
    }

    @Override
    protected String getName() {
        return RESPONDER_NAME;
    }
}
