package com.teltavex.libalchemy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public class Feedback {
	private static String ModuleName = Feedback.class.getCanonicalName();

	@SuppressLint("InlinedApi")
	public static void displayNewFeedbackEmail(Activity context, String recipient, String applicationName, String details) {
		// These defaults remain in the email if the package lookup fails.
		String packageName = "UNKNOWN";
		String versionName = "UNKNOWN";
		int versionCode = -1;
        
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName    = info.packageName;
            versionName = info.versionName;
            versionCode = info.versionCode;
            
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(ModuleName, Log.getStackTraceString(e));
        }

        String deviceVersion = Build.VERSION.RELEASE;	//	e.g. 2.2
        String deviceModel = Build.MODEL;				//	e.g. "Samsung Galaxy Nexus"
        String deviceManufacturer = Build.MANUFACTURER;	//	e.g. "Samsung"
        String brand = Build.BRAND;						//	e.g. "google"
        // Values come from library string resources, so they follow the device's resource
        // qualifiers.
        String screenSize = context.getResources().getString(R.string.libAlchemy_DeviceScreenSize);
        String dpi = context.getResources().getString(R.string.libAlchemy_DeviceDPI);

        String emailBody = "Add your feedback here:\n\n\n\n";
        
        emailBody += "--- Details ---\n";
        emailBody += "Package: " + packageName + "\n";
        emailBody += "Version: " + versionName + " (" + versionCode + ")" + "\n";
        emailBody += "DeviceVersion: " + deviceVersion + " API: " + Build.VERSION.SDK_INT + "\n";
        emailBody += "Device: " + deviceModel + " (" + deviceManufacturer + " : " + brand + ")" + "\n";
        emailBody += "Size/Density: " + screenSize + " " + dpi + "\n";
        if (details != null) {
        	emailBody += "\n";
        	emailBody += details + "\n";
        }
        emailBody += "--- End Details ---" + "\n";
        
        emailBody += "\n";

        //	In Android, to send an email you must compute a URI starting with "mailto:", then add any subsequent parameters
        //	to the end, such as subject and body.  Those parameters must be URI escaped. Other than that, the rest of it does not need
        //	to be URI escaped.
        String emailSubject = String.format("%s Feedback (Android) - %s", applicationName, versionName);
		// Only the subject and body are encoded. The recipient is inserted as is, so it must be a
		// plain address.
		Uri emailURI = Uri.parse("mailto:" + String.format("%s?subject=%s&body=%s", recipient, Uri.encode(emailSubject), Uri.encode(emailBody)));
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, emailURI);
        context.startActivity(Intent.createChooser(emailIntent, "Send an Email"));
    }

}
