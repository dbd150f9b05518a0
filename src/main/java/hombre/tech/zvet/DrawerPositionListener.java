package hombre.tech.zvet;

final class DrawerPositionListener implements com.mxn.soul.flowingdrawer_core.i {
    final MainActivity activity;

    DrawerPositionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(int position) {
        // Stores each reported drawer state; onBackPressed compares it with 8.
        activity.drawerState = position;
    }
}
