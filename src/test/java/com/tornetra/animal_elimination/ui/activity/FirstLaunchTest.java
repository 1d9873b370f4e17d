package com.tornetra.animal_elimination.ui.activity;

import android.view.View;

import com.tornetra.animal_elimination.AppContext;
import com.tornetra.animal_elimination.R;
import com.tornetra.animal_elimination.utils.PrefsUtils;
import com.tornetra.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.tornetra.animal_elimination.AppTestSupport.answerPermissions;
import static com.tornetra.animal_elimination.AppTestSupport.game;
import static com.tornetra.animal_elimination.AppTestSupport.launch;
import static com.tornetra.animal_elimination.AppTestSupport.run;
import static com.tornetra.animal_elimination.AppTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    private GameServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstLaunchShowsStartPageThenGame() {
        MainGameActivity activity = launch().get();
        View startView = activity.findViewById(R.id.sv_main_start);
        assertEquals(View.VISIBLE, startView.getVisibility());
        assertTrue(AppContext.privacyAgreed);
        assertTrue(PrefsUtils.getBoolean("isAgreePrivacyAgreement", false));
        assertFalse(PrefsUtils.getBoolean("isFirstInto", true));

        answerPermissions(activity, true);
        run(8000);

        assertEquals(View.GONE, startView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_main_progress).getVisibility());
        assertTrue(game(activity).getGameCalls().isEmpty() || game(activity).getGameCalls().contains("replayGameMusic"));
    }
}
