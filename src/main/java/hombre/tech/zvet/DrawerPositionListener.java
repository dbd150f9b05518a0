package hombre.tech.zvet;

final class DrawerPositionListener implements com.mxn.soul.flowingdrawer_core.FlowingDrawer.OnDrawerStateChangeListener {
    final MainActivity activity;

    DrawerPositionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawerStateChange(int oldState, int position) {
        // Stores each reported drawer state; onBackPressed compares it with STATE_OPEN.
        activity.drawerState = position;
    }
}
