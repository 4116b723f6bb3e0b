/*
 * An activity that holds a single button field and nothing more.
 */
package com.torrovik.flyex.socialnetwork;

import android.app.Activity;
import android.widget.Button;

public class Twitter extends Activity{
	Button buttonTwitter;

}
