/*
 * Lets the user write a new topic from a cropped photo and a short text, then send it. The photo
 * button shows dialog 1001. The send button runs validateInput, which checks the base class's
 * mCacheFile for a photo and then checks the text length. If both pass, it starts a
 * CreateTopicTask with the user's jid-with-resource, coordinates and trimmed text. Only one send
 * task is kept at a time: it is cancelled before a new send starts and when the activity finishes.
 * A touch that lands outside the window's bounds closes the screen.
 */
package com.evnotro.jimi.ui;

import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimia.models.LocalUser;

public class TopicCreateActivity extends BaseActivity implements View.OnClickListener {
	
	
	View progressView;
	ImageButton photoButton;
	
	private EditText contentEdit;
	private Button sendButton;
	
	private LocalUser localUser;
	
	private CreateTopicTask sendTask;
	
	
   @Override
	protected void setPhotoActionAbility() {
	   // Sets the base class's crop options: a 640 by 640 output at aspect 1:1, with
	   // cropChangeable turned off.
	   isImageCropNeeded = true;
		outputX = 640;
		outputY = 640;
		aspectX = 1;
		aspectY = 1;
		cropChangeable = false;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_create_main);
		
		photoButton = (ImageButton)findViewById(R.id.photo_image_button);
		photoButton.setOnClickListener(this);
		contentEdit = (EditText)findViewById(R.id.topic_content_edit);
		sendButton = (Button)findViewById(R.id.send_button);
		sendButton.setOnClickListener(this);
		progressView = findViewById(R.id.progesss_bar);
		
		localUser = JimiUtils.getLocalUser(this);
	}
	
	protected void onPause() {
		super.onPause();
		if(isFinishing()) {
			// A pending send is cancelled only when finishing; an ordinary pause leaves it
			// running.
			cancelSendTask();
		}
	}
	
	private void cancelSendTask() {
		if(sendTask != null) {
			// cancel(true) may interrupt the running worker. Clearing the field turns a second
			// cancel into a no-op.
			sendTask.cancel(true);
			sendTask = null;
		}

	}
	
	static void showProgress(TopicCreateActivity activity) {
		// The isShown check skips redundant calls. A view hidden only because its parent is hidden
		// still reports not shown and gets set VISIBLE.
		if(activity.progressView != null && !activity.progressView.isShown()) {
			activity.progressView.setVisibility(View.VISIBLE);
		}
	}
	
	static void hideProgress(TopicCreateActivity activity) {
		if(activity.progressView != null && activity.progressView.isShown()) {
			activity.progressView.setVisibility(View.GONE);
		}
	}
	
	protected void onReceivePhotoSucceed() {
		// The work is posted to the UI thread, so it runs there whichever thread calls this
		// method.
		runOnUiThread(new PhotoSucceedRunnable(this));
	}

	// Returns the string resource of the input warning, or -1 when the input is valid
	private int validateInput() {
		int res = -1;
		// The photo is checked first, so a missing photo is reported even when the text is also
		// invalid.
		if(mCacheFile == null) {
			res =  R.string.photo_not_ok_warning;
		}
		else {
			String content = contentEdit.getText().toString().trim();
			// Counts the bytes of the trimmed text, as it is sent, in the default charset, not
			// characters. In UTF-8 a CJK character takes 3 bytes, so 6 such characters give 18
			// bytes, the minimum. 117 bytes is the inclusive maximum.
			int byteCount = content.getBytes().length;
			if(byteCount < 18) {
				res =  R.string.text_length_not_ok_warning;
				contentEdit.requestFocus();
			}
			else if(byteCount > 117) {
				res =  R.string.text_length_too_long_warning;
				contentEdit.requestFocus();
			}
			
		}
		 return res;
	}
	
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.photo_image_button: {
			this.showDialog(1001);
			break;
		}
		case R.id.send_button: {
			// Any result other than -1 is a string resource id. validateInput runs a second time
			// to get the toast text.
			if(validateInput() != -1) {
				NotificationUtils.ToastReasonForMsg(
						this, getString(validateInput()));
				break;
			}
			else {
				// An earlier send that is still running is cancelled before the new task replaces
				// it.
				cancelSendTask();
				sendTask = new CreateTopicTask(this,this,mCacheFile);
				Location location = localUser.getLocation();
				String content = contentEdit.getText().toString().trim();
				// Assumes the local user has a location. The content sent is trimmed, as the length
				// check above counts it.
				sendTask.execute(localUser.getJidWithRes(),
						location.getLatitude(),
						location.getLongitude(),
						content);
			}
			break;
		}
		}
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
     
        switch (action) 
        {
            case MotionEvent.ACTION_DOWN:
            {
                final float x = event.getX();
                final float y = event.getY();

                // The touch is compared with the decor view's bounds. Only points strictly inside
                // keep the screen open; with left 0, a touch at x 0 counts as outside.
                final int left = getWindow().getDecorView().getLeft();
                final int right = getWindow().getDecorView().getRight();
                final int top = getWindow().getDecorView().getTop();
                final int bottom = getWindow().getDecorView().getBottom();
                final boolean outside  = !(x > left && x < right && y > top && y < bottom);
                if (outside)
                {
                    this.finish();
                }
                break;
            }
        }
        // The event still goes on to the default handling after finish is called.
        return super.onTouchEvent(event);
    }

	
}
