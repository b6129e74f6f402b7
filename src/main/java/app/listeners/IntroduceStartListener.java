/*
 * Starts the main screen from the introduction screen's start button; the introduction activity is
 * not finished here, so it stays on the back stack.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zalbenor.picture3dmaker.IntroduceActivity;
import com.zalbenor.picture3dmaker.MainActivity;

public class IntroduceStartListener implements View.OnClickListener {

	public final IntroduceActivity activity;

	public IntroduceStartListener(final IntroduceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		final Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
	}
}
