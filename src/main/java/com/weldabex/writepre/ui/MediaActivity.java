/*
 * Full-screen video player: onCreate attaches a MediaController, takes the address from
 * flag_media_url and starts playback at once. The back icon is the only view given this listener,
 * so its click closes the screen.
 */
package com.weldabex.writepre.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.weldabex.writepre.R;

/**
 * 视频播放界面: plays the video at "flag_media_url" with playback controls.
 */
public class MediaActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media);
		VideoView vv_media = (VideoView) findViewById(R.id.vv_media);
		// Attaching the controller gives the user play, pause and seeking over this VideoView.
		vv_media.setMediaController(new MediaController(this));
		// The extra is parsed as a URI, so a network address or a local one both work the same way
		// here.
		vv_media.setVideoURI(Uri.parse(getIntent().getStringExtra("flag_media_url")));
		vv_media.start();
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
