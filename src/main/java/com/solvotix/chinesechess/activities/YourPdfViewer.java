/*
 * Shows the layout_pdf_view screen, plays menu music while it is in the foreground with sound
 * enabled, and asks MainActivity.loadQCFull for the interstitial when the user goes back.
 */
package com.solvotix.chinesechess.activities;

import android.app.Activity;
import android.os.Bundle;

import com.solvotix.chinesechess.R;
import com.solvotix.chinesechess.SoundController;
import com.solvotix.chinesechess.application.ChessApplication;
import com.solvotix.chinesechess.objects.StaticData;

public class YourPdfViewer extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pdf_view);
		
		getIntent().getExtras().getString(StaticData.FILE_NAME);
		
	}
	@Override
	public void onBackPressed() {
		// Runs before super.onBackPressed finishes the activity, so loadQCFull receives an
		// activity that is still running.
		MainActivity.loadQCFull(this);
		super.onBackPressed();
	}
	
	
	@Override
    protected void onResume()
    {		
        super.onResume();
        if(ChessApplication.getConfigSound()){
        	SoundController.playBackgroundSound(getApplicationContext(), "menu_bgm.mp3");
		}
    }
    
    @Override
    protected void onPause()
    {		
        super.onPause();		
        SoundController.stopBackgroundSound();
    }

}
