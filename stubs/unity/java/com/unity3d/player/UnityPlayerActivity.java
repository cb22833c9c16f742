// Stand-in for Unity's UnityPlayerActivity (the Unity engine is a host that is not rebuilt here).
// It does what the game's activity relies on and nothing more: onCreate hands the command line from
// the "unity" extra through updateUnityCommandLineArguments, keeps the result in that extra, and
// shows a plain view in place of the engine's surface.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {

    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.BLACK);
        view.setTextColor(Color.WHITE);
        view.setText("Unity player stand-in\n" + (cmdLine == null ? "" : cmdLine));
        setContentView(view);
    }
}
