package com.teltavex.libalchemy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Downloads one URL into memory off the main thread. The delegate is called on the main thread
 * with (null, true) for no network, cancellation or any I/O error, and with (bytes, false) on
 * success.
 */
public class AsynchronousDownloadURLTask extends AsyncTask<URL, Void, byte[]> {

	private Context		m_context;
	private Delegate	m_delegate;

	
	public AsynchronousDownloadURLTask(Context context, Delegate delegate) {
		m_context = context;
		m_delegate = delegate;
	}
	
	@Override
	protected byte[] doInBackground(URL... o) {
		ConnectivityManager cm = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnected()) {
			// Once cancelled, onCancelled runs instead of onPostExecute.
			cancel(false);
		}
		
	    if (isCancelled() == true) {
	    	return null;
	    }

	      
	    // Requires at least one URL; only the first is fetched.
	    URL url = o[0];
	    
	    InputStream stream = null;
	    try {
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        
	        // Timeout for reading InputStream set to 10000ms.
	        connection.setReadTimeout(10000);
	        // Timeout for connection.connect() set to 15000ms.
	        connection.setConnectTimeout(15000);
	        // For this use case, set HTTP method to GET.
	        connection.setRequestMethod("GET");
	        // Already true by default but setting just in case; needs to be true since this
	        // request is using the URL to receive data.
	        connection.setDoInput(true);
	        
	        // Open communications link (network traffic occurs here).
	        connection.connect();
	        stream = connection.getInputStream();
	        // The whole body is read into a single array. HttpURLConnection throws IOException for
	        // error status codes, so those end up as a null result.
	        return IOUtils.toByteArray(stream);
	        
	    } catch (IOException e) {
	    	Log.e("libalchemy", "AsynchronousDownloadURLTask exception");
	    	Log.e("libalchemy", Log.getStackTraceString(e));
	        return null;
	    } finally {
	        if (stream != null) {
	        	try {
	        		stream.close();
	        	} catch (IOException e) {
	        		Log.e("libalchemy", "AsynchronousDownloadURLTask : close stream exception");
	        		Log.e("libalchemy", Log.getStackTraceString(e));
	        	}
	        }
	    }
	}
	
	@Override
	protected void onCancelled(byte[] result) {
		// The partial result is ignored.
		m_delegate.finishedWithResult(null, true);
	}

	@Override
	protected void onPostExecute(byte[] result) {
		super.onPostExecute(result);
		
		if (result == null) {
			m_delegate.finishedWithResult(null, true);
		} else {
			m_delegate.finishedWithResult(result, false);
		}
	}
	
	
	public interface Delegate {
		public void finishedWithResult(byte[] result, boolean cancelled);
	}
}
