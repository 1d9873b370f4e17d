package org.cocos2dx.javascript;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.cocos2dx.event.CocosEvent;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Cocos game's fragment (the engine and the game are not rebuilt here): a plain
 * view in place of the game's GL surface. The calls the app makes into the game are kept, in
 * order, so a run can read which reached the game. Once its view is up, the game takes
 * GAME_LOAD_TIME to load and then reports it as the game does: CocosEvent(1).
 */
public class AppActivity extends Fragment {

    private static final long GAME_LOAD_TIME = 3000;

    private final List<String> gameCalls = Collections.synchronizedList(new ArrayList<>());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setText("游戏");
        view.setTextSize(32);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.parseColor("#FF1565C0"));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.postDelayed(() -> EventBus.getDefault().post(new CocosEvent(1, null)), GAME_LOAD_TIME);
    }

    /** The calls that reached the game so far, in order, each as "name" or "name(argument)". */
    public List<String> getGameCalls() {
        return new ArrayList<>(gameCalls);
    }

    public void onGameBackPressed() {
        gameCalls.add("onGameBackPressed");
    }

    public void bindWechatSuccess() {
        gameCalls.add("bindWechatSuccess");
    }

    public void bindWechatFailed() {
        gameCalls.add("bindWechatFailed");
    }

    public void sendKeyboardHeight(int height) {
        gameCalls.add("sendKeyboardHeight(" + height + ")");
    }

    public void replayGameMusic() {
        gameCalls.add("replayGameMusic");
    }

    public void pauseGameMusic() {
        gameCalls.add("pauseGameMusic");
    }

    public void backFromIdiomAnswer() {
        gameCalls.add("backFromIdiomAnswer");
    }

    public void showWithdraw() {
        gameCalls.add("showWithdraw");
    }

    public void showDailyTask() {
        gameCalls.add("showDailyTask");
    }

    public void openPageMiniGame() {
        gameCalls.add("openPageMiniGame");
    }

    public void showNewVersionTips() {
        gameCalls.add("showNewVersionTips");
    }

    public void taskDownloadComplete(int taskId) {
        gameCalls.add("taskDownloadComplete(" + taskId + ")");
    }

    public void taskInstallComplete(int taskId) {
        gameCalls.add("taskInstallComplete(" + taskId + ")");
    }
}
