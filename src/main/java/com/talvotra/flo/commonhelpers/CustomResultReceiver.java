/*
 * ResultReceiver that forwards each result to a listener that can be set or replaced after
 * construction.
 */
package com.talvotra.flo.commonhelpers;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class CustomResultReceiver extends ResultReceiver 
{
    private ReceiveResultListener receiver;

    public CustomResultReceiver(Handler handler) 
    {
		super(handler);
	}

	public void setReceiver(ReceiveResultListener receiver) 
    {
		this.receiver = receiver;
	}

    public interface ReceiveResultListener
    {
		public void onReceiveResult(int resultCode, Bundle resultData);
	}

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) 
    {
		// Results arriving while no listener is set are silently dropped.
		if (receiver != null) 
		{
			receiver.onReceiveResult(resultCode, resultData);
		}
	}	
}
