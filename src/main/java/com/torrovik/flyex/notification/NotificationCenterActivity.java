/*
 * Shows a screen listing notifications from DBController's getDoneNotification, sorted by
 * AppData.sortNotification and bound through NotificationCenterAdapter, with a placeholder view
 * when there are none. Both the back button and the system back key open Home with a left-slide
 * transition and close this screen. Activity results are passed on to AppData's shared callback
 * manager and, when it is set, its auth client.
 */
package com.torrovik.flyex.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.R;
import com.torrovik.flyex.adapter.NotificationCenterAdapter;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.Notification;

import java.util.List;

public class NotificationCenterActivity extends Activity implements View.OnClickListener {

	private ListView notificationListView;

	private TextView mTitle;

	private ImageButton mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_center);

		AppData.changeBackground(NotificationCenterActivity.this,
				findViewById(R.id.notificationCenterBg));

		mTitle = (TextView) findViewById(R.id.mTitle);

		View empty = findViewById(R.id.empty);

		mBack = (ImageButton) findViewById(R.id.mBackBtn);
		mTitle.setText("Notification Center");
		mBack.setOnClickListener(this);
		notificationListView = (ListView) findViewById(R.id.notificationlistView);

		// ListView shows this view whenever it has no adapter or the adapter has no rows, which
		// also covers the null-list case below where no adapter is set.
		notificationListView.setEmptyView(empty);

		List<Notification> notifications = DBController.getInstant()
				.getDoneNotification(NotificationCenterActivity.this);
		if (notifications != null) {

			// Sorting happens before the adapter is built, so rows appear in the order
			// AppData.sortNotification leaves them.
			AppData.sortNotification(notifications);

			notificationListView.setAdapter(new NotificationCenterAdapter(
					NotificationCenterActivity.this, notifications));

		}

	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.mBackBtn:
			startActivity(new Intent(NotificationCenterActivity.this,
					Home.class));
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();

			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed() already finishes the activity by default; Home is still started
		// explicitly so back lands there rather than on an earlier screen in the stack.
		super.onBackPressed();
		startActivity(new Intent(NotificationCenterActivity.this,
				Home.class));
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// callbackManager is used without a null check, while authClient is only given the result
		// when it is set.
		AppData.callbackManager.onActivityResult(requestCode, resultCode, data);
		if (AppData.authClient != null) {
			AppData.authClient.onActivityResult(requestCode, resultCode, data);
		}
	}
}
