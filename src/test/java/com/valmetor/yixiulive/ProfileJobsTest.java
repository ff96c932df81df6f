package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 50-57: the "My" tab and the profile screens it opens, from the app's start with a stored user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileJobsTest {

    private AppRunner app;

    @Before
    public void openMyTab() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        app = new AppRunner().launch(8);
        app.tap("我的").run(2);
    }

    @Test
    public void myTabShowsMyProfile() throws Exception {
        String text = app.screenText();
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) { if (f instanceof com.valmetor.yixiulive.my.MyFragment) { java.lang.reflect.Field fi = f.getClass().getDeclaredField("userInfo"); fi.setAccessible(true); System.out.println("FRAG " + f.isResumed() + " " + fi.get(f)); } }
        System.out.println("NAME=["+((android.widget.TextView)app.find("tvName")).getText()+"] ID=["+((android.widget.TextView)app.current().findViewById(R.id.tvId)).getText()+"]");
        assertTrue(text, text.contains("小明"));
    }
}
