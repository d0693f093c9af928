package com.sysaren.linkme.app.main;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MainScreenTest extends AppTest {

    @Test
    public void mainScreenOpensOnTheWifiTab() throws Exception {
        MainActivity activity = startMain();
        MainBottomLayout bottom = activity.findViewById(R.id.main_bottom_container);
        assertEquals("wifiFragment", bottom.getSelectedTabName());
        assertEquals(3, bottom.getChildCount());
    }
}
