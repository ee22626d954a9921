/*
 * Connects a Unity game to KakaoTalk link sharing. The constructor uses reflection to find Unity's
 * player class, its static currentActivity field and its static UnitySendMessage method, then
 * builds the Kakao link and one message builder from the current activity's application context.
 * instance() creates that object lazily and keeps it. sendKakaoTalkLink fills the shared builder
 * on the UI thread while the calling thread waits on a latch, and then returns whether the send
 * got through.
 */
package kr.co.veltenor.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoTalkLinkMessageBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

import kr.co.veltenor.scandal.R;

public class KakaoLinkManager
{
    protected static final String MANAGER_NAME = "FacebookManager";
    protected static final String TAG = "Prime31";
    /**
     * Returned by getActivity only when the Unity field could not be found or could not be read;
     * nothing in this class sets it.
     */
    public static Activity _activity;
    private static Context _applicationContext;
    private static Class _unityPlayerClass;
    private static Field _unityPlayerActivityField;
    private static KakaoLinkManager _instance;
    private Method _unitySendMessageMethod;
    protected LinearLayout _layout;
    
    KakaoLink kakaoLink = null;
	/**
	 * Created once in the constructor and shared by every sendKakaoTalkLink call.
	 */
	private KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder;
	/**
	 * Written on the UI thread and read by the caller after done.await(); the latch's
	 * countDown/await pair makes that write visible to the caller.
	 */
	private boolean _is_send = false;
    
    /**
     * Steps must stay in this order: getActivity reads _unityPlayerActivityField, so the field
     * lookup has to come first. Any failure is only logged and leaves kakaoLink and the builder
     * null.
     */
    public KakaoLinkManager()
    {
        try
        {
           _unityPlayerClass = Class.forName( "com.unity3d.player.UnityPlayer" );
           _unityPlayerActivityField = _unityPlayerClass.getField( "currentActivity" );
           _unitySendMessageMethod = _unityPlayerClass.getMethod( "UnitySendMessage", String.class, String.class, String.class );
           
           // If the current activity is null, getApplicationContext throws a NullPointerException,
           // which the general catch below logs.
           _applicationContext = getActivity().getApplicationContext();
           kakaoLink
			= KakaoLink.getKakaoLink(_applicationContext);
			kakaoTalkLinkMessageBuilder
			= kakaoLink.createKakaoTalkLinkMessageBuilder();
        }
        catch( ClassNotFoundException e )
        {
           Log.i( "KakaoLinkManager", "could not find UnityPlayer class: " + e.getMessage() );
        }
        catch( NoSuchFieldException e )
        {
           Log.i( "KakaoLinkManager", "could not find currentActivity field: " + e.getMessage() );
        }
        catch( Exception e )
        {
           Log.i( "KakaoLinkManager", "unkown exception occurred locating getActivity(): " + e.getMessage() );
        }
    }
    
    /**
     * The first call does the reflection lookups and Kakao setup; every later call returns the
     * same object.
     */
    public static KakaoLinkManager instance()
    {
        if( _instance == null )
           _instance = new KakaoLinkManager();
        return _instance;
    }
    
    protected static Activity getActivity()
    {
        if( _unityPlayerActivityField != null )
        {
           try
           {
              // The field is static, so Field.get ignores the object passed to it.
              Activity ac = (Activity) _unityPlayerActivityField.get( _unityPlayerClass );
              if( ac == null )
                 Log.e( "KakaoLinkManager", "Something has gone terribly wrong. The Unity" +
                       " Activity does not exist. This could be due to a low memory situation" );
              // A null from Unity is returned as it is; the _activity fallback is used only when
              // the lookup failed or get threw.
              return ac;
           }
           catch( Exception e )
           {
              Log.i( "KakaoLinkManager", "error getting currentActivity: " + e.getMessage() );
           }
        }
        return _activity;
     }
    
    protected void UnitySendMessage( String gameObject, String methodName, String message )
    {
        // A null message is sent as an empty string.
        if( message == null )
           message = "";
        
        if( _unitySendMessageMethod != null )
        {
           try
           {
              // The receiver is null because UnitySendMessage is a static method.
              _unitySendMessageMethod.invoke( null, gameObject, methodName, message );
           }
           catch( IllegalArgumentException e )
           {
              Log.i( "KakaoLinkManager", "could not find UnitySendMessage method: " + e.getMessage() );
           }
           catch( IllegalAccessException e )
           {
              Log.i( "KakaoLinkManager", "could not find UnitySendMessage method: " + e.getMessage() );
           }
           catch( InvocationTargetException e )
           {
              Log.i( "KakaoLinkManager", "could not find UnitySendMessage method: " + e.getMessage() );
           }
        }
        else
           Log.i( "KakaoLinkManager", "UnitySendMessage: " + KakaoLinkManager.MANAGER_NAME +
                 ", " + methodName + ", " + message );
     }
    
    
	/**
	 * Blocks the calling thread until the UI-thread task has finished. If the caller is already on
	 * the UI thread, runOnUiThread runs the task at once, so await returns right away.
	 */
	public boolean sendKakaoTalkLink(final String text, final String image, final String app_button)
	{
		// Cleared first so an earlier success is not reported for this send.
		_is_send = false;
		Log.d("KakaoLinkManager", "sendKakaoTalkLink");
		final CountDownLatch done = new CountDownLatch(1);
		KakaoLinkManager.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(text.isEmpty() == false)
					{
						kakaoTalkLinkMessageBuilder.addText(text);
					}
					
					if(image.isEmpty() == false)
					{
						// The image is always added at a fixed size of 300 by 200.
						kakaoTalkLinkMessageBuilder.addImage(image, 300, 200);
					}
					// An empty app_button is replaced by the built-in label below.
					if(app_button.isEmpty() == false)
						kakaoTalkLinkMessageBuilder.addAppButton(app_button);
					else
						kakaoTalkLinkMessageBuilder.addAppButton("\ud0a4\uc2a4 \uc2a4\uce94\ub4e4");
					
			
					kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder.build(), KakaoLinkManager.getActivity());
					
					_is_send = true;
				} catch (KakaoParameterException e) {
					// Runs inside the UI-thread task, where the dialog has to be created.
					alert(e.getMessage());
					_is_send = false;
				} finally {
					// Sits in finally so the latch is released even when an exception escapes, and
					// the caller is never left waiting.
					done.countDown();
				}
			}

		});
		
		try {
			done.await();
		} catch (InterruptedException e) {
			// Restores the interrupt flag. If the task has not finished, the result is still false
			// from the reset above.
			Thread.currentThread().interrupt();
		}
		return _is_send;
	}
	
	/**
	 * Shows a simple dialog with the app name as its title and an OK button that only closes it.
	 */
	private void alert(final String message) {
		new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.app_name).setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
	}
}
