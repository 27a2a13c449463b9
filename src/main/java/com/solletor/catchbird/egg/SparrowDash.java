/*
 * Hosts the game: the activity sets up a full-screen cocos2d GL view with a top banner ad, starts
 * the director on a splash scene in onStart, and pauses, resumes or releases the director and
 * GameDoc as the lifecycle moves. GameDoc.g_Activity points back at this instance, so layers can
 * call showADS, showBanner and hideBanner, each of which moves its work onto the UI thread. The
 * static m_Val_Ad gates the interstitial, and the back key goes through a yes/no exit dialog.
 */
package com.solletor.catchbird.egg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.project.Common.Macros;

public class SparrowDash extends Activity {
	public CCGLSurfaceView m_glSurfaceView;
	static {
		// Runs once when the class is initialized, so the native library is loaded before any
		// instance builds its views.
		System.loadLibrary("gdx");
	}
	
	public InterstitialAd interstitial;	
	public AdView adView;
	/**
	 * Set to 0 in onCreate and to 1 in onPause and onDestroy; onAdLoaded shows the interstitial
	 * only while it is 0.
	 */
	public static int m_Val_Ad = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {			
		super.onCreate(savedInstanceState);
		getWindow().addFlags (WindowManager. LayoutParams. FLAG_KEEP_SCREEN_ON);
		m_Val_Ad = 0;
		// Set early because the banner runnable below, showBanner and hideBanner all reach the
		// activity through this static.
		GameDoc.g_Activity = this;
    	// Must come before setContentView further down, or Android rejects the feature request.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		m_glSurfaceView = new CCGLSurfaceView(this);		
		
		RelativeLayout l = new RelativeLayout(this);
		l.setLayoutParams(new RelativeLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight() + getWindowManager().getDefaultDisplay().getHeight() - 50)); 
		
		try{
			// Create the interstitial.
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			// The interstitial is only created here; showADS starts the load and this listener
			// shows it once loading completes.
			interstitial.setAdListener(new AdListener() {	   
				@Override
				public void onAdLoaded() {
					// show only while the activity has not been paused or destroyed
					if( interstitial.isLoaded() && m_Val_Ad == 0)
					{
						interstitial.show();
					}				

				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}
			});	    
		}	    
		catch(Exception e){


		}	
	    // Must precede the banner runnable, because addContentView stacks the banner on top of the
	    // content set here.
	    setContentView(m_glSurfaceView);
		// onCreate runs on the UI thread, so runOnUiThread executes this block at once instead of
		// queuing it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adView = new AdView(GameDoc.g_Activity);
				
				// create the top banner ad view object
				adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
				adView.setAdSize(AdSize.BANNER);
				FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT,
						(Gravity.TOP | Gravity.CENTER_HORIZONTAL));
				adView.loadAd(new AdRequest.Builder().build());
				CCDirector.sharedDirector().getActivity().addContentView(adView, adParams);
				adView.setVisibility(AdView.VISIBLE);
			}
		});		
    }
    
    @Override
    public void onStart(){
    	super.onStart();
    	CCDirector.sharedDirector().attachInView(m_glSurfaceView);
    	
        // hide FPS
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        CCDirector.sharedDirector().setDisplayFPS(false);
        // Screen metrics feed Macros' scaling before any layer exists, since the splash layer
        // positions its sprite through Macros.
        Macros.INIT_SIZE_SCALE(dm);
        
		// onPause and onDestroy call uninitialize, and this is where GameDoc is set up again.
		GameDoc.initialize();
        CCScene scene = CCScene.node();
        
        SplashLayer splash = new SplashLayer();
        scene.addChild(splash);
        CCDirector.sharedDirector().runWithScene(scene);
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    	m_Val_Ad = 1;
    	// Exceptions from pausing the director or releasing GameDoc are swallowed, so onPause
    	// still returns normally.
    	try{
    		CCDirector.sharedDirector().pause();  		
    		GameDoc.sharedDoc().uninitialize();
    	}
    	catch(Exception e){}  
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	CCDirector.sharedDirector().resume();  	
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	m_Val_Ad = 1;
    	try{
    		GameDoc.sharedDoc().uninitialize();
        	CCTextureCache.sharedTextureCache().removeAllTextures();
    	}
    	catch(Exception e){}         	
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		
		// Back never reaches super.onKeyDown; it opens the exit dialog instead, while other keys
		// keep their default handling.
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			exitGameDialog();
			ret = false;
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
    
    public void exitGameDialog()
	{
		
		// No only dismisses the dialog; Yes stops all actions and ends the director, then finishes
		// the activity even if that shutdown threw, since finish sits outside the try.
		new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle("Exit the Game?")
		.setMessage("Are you sure?")
			.setNegativeButton("No",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			})
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					try{
						CCActionManager.sharedManager().removeAllActions();
						CCDirector.sharedDirector().end();
						
					} catch (Exception e) { }
					SparrowDash.this.finish();
				}
			}).create().show();


	}
    
    /**
     * Requests an interstitial on the UI thread; showing it is left to the listener set in
     * onCreate.
     */
    public void showADS(){   
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest); 
			}
		});    	
	}
    
    /**
     * adView stays null until onCreate's runnable creates it, so this and hideBanner do nothing
     * before that; GONE in hideBanner also frees the banner's layout space.
     */
    public void showBanner(){
    	GameDoc.g_Activity.runOnUiThread(new Runnable() {
            public void run() {
                    if (GameDoc.g_Activity.adView != null) {
                            GameDoc.g_Activity.adView.setVisibility(View.VISIBLE);

                    }
            }
    	});
    }
    public void hideBanner(){
    	GameDoc.g_Activity.runOnUiThread(new Runnable() {
    			public void run() {
    					if (GameDoc.g_Activity.adView != null) {
    	                         GameDoc.g_Activity.adView.setVisibility(View.GONE);
    	                }
    	        }
        	});
    }
  
}
