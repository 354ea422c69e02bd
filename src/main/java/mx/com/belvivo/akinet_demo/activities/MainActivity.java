/*
 * Hosts the signed-in screens: a navigation drawer whose choices swap fragments into a single
 * content frame. onCreate sets up the action bar, shows the tabs fragment, builds the drawer and
 * follows any RecargasInit or ComprasInit extra from the starting intent. On each resume and each
 * time the home button opens the drawer, loadDrawerInfo asks the server for the client profile,
 * stores it on the application object, caches the Akipesos balance in a static field and rebuilds
 * the drawer list. The list order (a profile header, then seven entries) must match the positions
 * selectItem switches on. Back press reports RESULT_OK to LoginActivity unless the screen was
 * opened by token, and Logout clears the session and returns to InitActivity.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import mx.com.belvivo.akinet_demo.AkinetApplication;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.adapters.ItemDrawerAdapter;
import mx.com.belvivo.akinet_demo.fragments.MisDatosFragment;
import mx.com.belvivo.akinet_demo.fragments.MovimientosFragment;
import mx.com.belvivo.akinet_demo.fragments.NotificacionFragment;
import mx.com.belvivo.akinet_demo.fragments.RedAkinetFragment;
import mx.com.belvivo.akinet_demo.fragments.SumarAkipesosFragment;
import mx.com.belvivo.akinet_demo.fragments.TabsControlsFragment;
import mx.com.belvivo.akinet_demo.items.ItemDrawer;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.SessionManager;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity {

    private static final String TAG = "MainActivity";

    // NAVIGATION DRAWER
    private List<ItemDrawer> items;
    /**
     * This toggle only has syncState called on it; the drawer listener and the home-button check
     * use mDrawerToggle from CreateDrawerMenu, which wraps the same drawer view.
     */
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private ActionBar ab;
    /**
     * Cached fragment instances: movements, notifications, Mis Datos and Red Akinet are reused
     * across selections, while tabs and Sumar Akipesos are rebuilt on every selection.
     */
    private MovimientosFragment mHistorialMovimientosFragment;
    private TabsControlsFragment mTabsControlsFragment;
    private NotificacionFragment mNotificacionFragment;
    private MisDatosFragment mMisDatosFragment;
    private SumarAkipesosFragment mSumarAkipesosFragment;
    private RedAkinetFragment mRedAkinetFragment;

    /**
     * Receives the profile object from each successful GetCliente reply.
     */
    private AkinetApplication mAppContext;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer state once the view hierarchy is restored.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloads profile and balance every time the screen comes back, for example after
            // RecargasActivity closes.
            loadDrawerInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppEventsLogger.activateApp(getApplicationContext(), getResources().getString(R.string.app_id));

    }

    /**
     * Targets whichever tabs fragment CreateTabs created last, since CreateTabs replaces the field
     * each time.
     */
    public void GoToMisCompras() {
        mTabsControlsFragment.ChangeToMisCompras();
    }

    Dialog dialog = null;
    /**
     * Message 0 switches the tabs fragment to the purchases view, message 1 to the Compras tab.
     * Posting it queues the switch on the main thread instead of running it inside result delivery.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    GoToMisCompras();
                    super.handleMessage(msg);
                    break;
                case 1:
                    // The Compras tab is the third one TabsControlsFragment adds.
                    TabsControlsFragment.mTabHost.setCurrentTab(2);
                    break;
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request returning RESULT_OK, whatever its request code, queues message 0 and
        // switches to the purchases view; for example RecargasActivity opened from the
        // RecargasInit path with request code 0.
        if (resultCode == RESULT_OK) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The cast requires the application class to be AkinetApplication, or startup fails with
        // ClassCastException.
        mAppContext = (AkinetApplication) getApplicationContext();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Locked to portrait at runtime, on every creation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ab = getSupportActionBar();
        ab.setTitle("");
        Drawable iconAkinet = getResources().getDrawable(R.drawable.ic_akinet);
        ab.setIcon(iconAkinet);

        drawerLayout = (DrawerLayout) findViewById(R.id.a_main_drawer_layout);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_navigation_drawer, R.string.drawer_open, R.string.drawer_close);

        Drawable background = getResources().getDrawable(R.drawable.bg_actionbar);
        ab.setBackgroundDrawable(background);

        // Created empty here; it stays empty until the first successful GetCliente reply.
        items = new ArrayList<ItemDrawer>();
        // The tabs fragment is the start screen, matching drawer position 1.
        CreateTabs();

        // Assigns mDrawerList and mDrawerLayout, which loadDrawerInfo and the key handlers need;
        // onCreate runs before onResume, so they exist before the first load.
        CreateDrawerMenu();

        // PostRegistroActivity's shortcuts: RecargasInit opens the top-ups, ComprasInit the Compras tab.
        if (getIntent().hasExtra("RecargasInit")) {
            startActivityForResult(new Intent(this, RecargasActivity.class), 0);
        } else if (getIntent().hasExtra("ComprasInit")) {
            handler.sendEmptyMessage(1);
        }

        // Shows the first helper overlay when Utils reports helpers as visible.
        if (Utils.isVisibleHelper()) {
            Utils.showHelper1(MainActivity.this);
        }
    }

    DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Finds the drawer and its list, adds the shadow, registers mDrawerToggle as the drawer
     * listener and enables the home button so its taps reach onOptionsItemSelected.
     */
    private void CreateDrawerMenu() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.a_main_drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.a_main_left_drawer);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.drawable.ic_akinet,  /* nav drawer image to replace 'Up' caret */
                R.string.app_name,         /* "open drawer" description for accessibility */
                R.string.hello_world  /* "close drawer" description for accessibility */
        );

        // As the listener, this toggle animates its indicator as the drawer opens and closes.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        ab.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Positions follow the order loadDrawerInfo adds items; position 0 is the profile header and
     * falls to default, doing nothing. For example, tapping the seventh entry, CERRAR SESIÓN, at
     * position 7 opens the logout confirmation.
     */
    private void selectItem(int position) {
        switch (position) {
            case 1:
                CreateTabs();
                break;
            case 2:
                CreateMisDatos();
                break;
            case 3:
                CreateNotificacion();
                break;
            case 4:
                CreateHistorialdeMovimientos();
                break;
            case 5:
                CreateCadenas();
                break;
            case 6:
                CreateSumarPuntos();
                break;
            case 7:
                ShowLogoutAlert();
                break;
            default:
                break;
        }
    }

    /**
     * Clears the SessionManager session before leaving; finish sets no result, so the default
     * RESULT_CANCELED reaches the caller instead of the RESULT_OK that makes LoginActivity close.
     */
    protected void Logout() {

        SessionManager.getInstace(getApplicationContext()).close();

        Intent intent = new Intent(this, InitActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 0);

        finish();
    }

    /**
     * The instance is created on first use and reused afterwards; replace swaps it into the shared
     * content frame.
     */
    private void CreateHistorialdeMovimientos() {
        if (mHistorialMovimientosFragment == null) {
            mHistorialMovimientosFragment = new MovimientosFragment();
        }

        if (mHistorialMovimientosFragment != null) {
            FragmentTransaction FragChange = getSupportFragmentManager().beginTransaction();
            FragChange.replace(R.id.a_main_content_frame, mHistorialMovimientosFragment);
            FragChange.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

            FragChange.commit();
        }
    }

    private void CreateNotificacion() {
        if (mNotificacionFragment == null) {
            mNotificacionFragment = new NotificacionFragment();
        }

        if (mNotificacionFragment != null) {
            FragmentTransaction FragChange = getSupportFragmentManager().beginTransaction();
            FragChange.replace(R.id.a_main_content_frame, mNotificacionFragment);
            FragChange.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

            FragChange.commit();
        }
    }

    /**
     * Public, so code holding this activity can open the Red Akinet screen directly; the instance
     * is reused like the other lazily created fragments.
     */
    public void CreateCadenas() {
        if (mRedAkinetFragment == null) {
            mRedAkinetFragment = new RedAkinetFragment();
        }

        if (mRedAkinetFragment != null) {
            FragmentTransaction FragChange = getSupportFragmentManager().beginTransaction();
            FragChange.replace(R.id.a_main_content_frame, mRedAkinetFragment);
            FragChange.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            FragChange.commit();
        }
    }

    /**
     * The field is cleared first, so every call builds a new TabsControlsFragment and drops any
     * tab state the previous one held.
     */
    private void CreateTabs() {
        mTabsControlsFragment = null;

        if (mTabsControlsFragment == null) {
            mTabsControlsFragment = new TabsControlsFragment();
        }

        if (mTabsControlsFragment != null) {
            FragmentTransaction FragChange = getSupportFragmentManager().beginTransaction();
            FragChange.replace(R.id.a_main_content_frame, mTabsControlsFragment);
            FragChange.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

            FragChange.commit();
        }
    }

    /**
     * Reuses one MisDatosFragment; attach after replace keeps it attached if it had been detached
     * before.
     */
    private void CreateMisDatos() {
        if (mMisDatosFragment == null) {
            mMisDatosFragment = new MisDatosFragment();
        }

        if (mMisDatosFragment != null) {
            FragmentTransaction FragChange = getSupportFragmentManager().beginTransaction();
            FragChange.replace(R.id.a_main_content_frame, mMisDatosFragment);
            FragChange.attach(mMisDatosFragment);
            FragChange.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

            FragChange.commit();
        }
    }

    /**
     * Like CreateTabs, it builds a new fragment on every selection rather than reusing the cached
     * one.
     */
    private void CreateSumarPuntos() {
        mSumarAkipesosFragment = null;

        if (mSumarAkipesosFragment == null) {
            mSumarAkipesosFragment = new SumarAkipesosFragment();
        }

        if (mSumarAkipesosFragment != null) {
            FragmentTransaction FragChange = getSupportFragmentManager().beginTransaction();
            FragChange.replace(R.id.a_main_content_frame, mSumarAkipesosFragment);
            FragChange.attach(mSumarAkipesosFragment);
            FragChange.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

            FragChange.commit();
        }
    }

    /*
     * The click listener for ListView in the navigation drawer
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            selectItem(position);
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // On devices older than Honeycomb, the hardware menu key toggles the drawer; every other
        // key and every newer device goes to the default handling.
        if (Utils.DEVICE_VERSION < Build.VERSION_CODES.HONEYCOMB && event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
            if (mDrawerLayout.isDrawerVisible(Gravity.LEFT)) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Tapping the home icon toggles the drawer; opening it also fires a fresh profile request
        // so the header and balance are current.
        if (item != null && item.getItemId() == android.R.id.home) {
            if (mDrawerToggle.isDrawerIndicatorEnabled()) {
                if (mDrawerLayout.isDrawerVisible(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.LEFT);

                    try {
                        loadDrawerInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        // Always falls through to the superclass, whose return value is passed back unchanged.
        return super.onOptionsItemSelected(item);
    }

    ListView mDrawerList;

    /**
     * Posts GetCliente with only the app version in the body. On Codigo OK it reads Respuesta
     * (NombreCompleto, Telefono, Correo, ImagenPerfil, BolsaAkipesos) and rebuilds the drawer. A
     * reply with BolsaAkipesos 150, for example, shows 150 in the header and makes
     * getBolsaAkipesosDisponibles return 150. Only the local put can throw the declared
     * JSONException.
     */
    private void loadDrawerInfo() throws JSONException {
        JSONObject datos = new JSONObject();
        String AppVersion = "Android_2.0.0";
        datos.put("APPVersion", AppVersion);

        try {
            AkinetClient.post(getApplicationContext(), "Cliente", "GetCliente", datos,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            try {
                                int codigo = response.getInt("Codigo");

                                if (codigo == AkinetClient.CODIGO_OK) {
                                    JSONObject respuesta = response.getJSONObject("Respuesta");
                                    mAppContext.setClientePerfil(respuesta);

                                    // NAVIGATION DRAWER
                                    items.clear();
                                    items.add(new ItemDrawer(respuesta.getString("NombreCompleto"), respuesta.getString("Telefono"), respuesta.getString("Correo"), respuesta.getString("ImagenPerfil"), respuesta.getInt("BolsaAkipesos")));
                                    setBolsaAkipesosDisponibles(respuesta.getInt("BolsaAkipesos"));

                                    items.add(new ItemDrawer(R.drawable.drawer_icon_inicio, "INICIO", "Encuestas, Historial y Compras"));
                                    items.add(new ItemDrawer(R.drawable.drawer_icon_misdatos, "MIS DATOS", "Editar, modificar y actualizar mi informacion"));
                                    items.add(new ItemDrawer(R.drawable.drawer_icon_notificaciones, "NOTIFICACIONES", "AYUDA"));
                                    items.add(new ItemDrawer(R.drawable.drawer_icon_edocuenta, "HISTORIAL DE MOVIMIENTOS", "AYUDA"));
                                    items.add(new ItemDrawer(R.drawable.drawer_icon_red, "RED AKINET", "RED AKINET"));
                                    items.add(new ItemDrawer(R.drawable.drawer_icon_sumar, "SUMAR AKIPESOS", "SUMAR AKIPESOS"));
                                    items.add(new ItemDrawer(R.drawable.drawer_icon_cerrar, "CERRAR SESIÓN", "CERRAR SESIÓN"));

                                    // A new adapter and listener are set on each load, so clicks
                                    // only work once a load has succeeded.
                                    mDrawerList.setAdapter(new ItemDrawerAdapter(MainActivity.this, items));
                                    mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

                                } else if (codigo == 83) {
                                    ShowUpdateAlert(response.getJSONArray("Mensaje").getString(0));
                                } else {
                                    PopupAkinet.getInstace().show(MainActivity.this,
                                            PopupAkinet.ERROR_ICON, "Mensaje",
                                            response.getJSONArray("Mensaje").getString(0));
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, e.getMessage());

                            }
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Static, so other screens can read the last balance without an instance; it is 0 until the
     * first successful GetCliente and keeps its value across instances of this screen.
     */
    private static int BolsaAkipesosDisponibles;

    @Override
    public void onBackPressed() {
        // When opened with the ACTIVITY_OPENED_BY_TOKEN extra the screen just closes; otherwise
        // RESULT_OK tells LoginActivity, through REQUEST_EXIT, to close as well.
        if (getIntent().getBooleanExtra("ACTIVITY_OPENED_BY_TOKEN", false)) {
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Update prompt for code 83: OK opens the store listing and then logs out, while Close only
     * logs out, so neither choice keeps the session.
     */
    protected void ShowUpdateAlert(String inMsj) {

        final Dialog dialogAlert = new Dialog(this);

        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlert.setContentView(R.layout.dialog_alert);
        dialogAlert.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;

        TextView txt = (TextView) dialogAlert
                .findViewById(R.id.a_dialog_alert_txv_content);
        txt.setText(inMsj);

        Button okButton = (Button) dialogAlert
                .findViewById(R.id.a_dialog_alert_btn_ok);
        Button cancelButton = (Button) dialogAlert
                .findViewById(R.id.a_dialog_alert_btn_close);

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogAlert.dismiss();
                Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=mx.com.belvivo.akinet_demo"));
                startActivity(marketIntent);
                Logout();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogAlert.dismiss();
                Logout();
            }
        });

        dialogAlert.show();
    }

    /**
     * Logout confirmation from drawer position 7; only the OK button calls Logout.
     */
    protected void ShowLogoutAlert() {

        final Dialog dialogAlert = new Dialog(this);

        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlert.setContentView(R.layout.dialog_alert);
        dialogAlert.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;

        TextView txt = (TextView) dialogAlert.findViewById(R.id.a_dialog_alert_txv_content);
        txt.setText("¿Deseas cerrar sesión?");

        Button okButton = (Button) dialogAlert
                .findViewById(R.id.a_dialog_alert_btn_ok);
        Button cancelButton = (Button) dialogAlert
                .findViewById(R.id.a_dialog_alert_btn_close);

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogAlert.dismiss();
                Logout();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogAlert.dismiss();
            }
        });

        dialogAlert.show();
    }

    /**
     * Set from each successful loadDrawerInfo reply, on the main thread where the HTTP callback
     * runs.
     */
    public static void setBolsaAkipesosDisponibles(int bolsaAkipesosDisponibles) {
        BolsaAkipesosDisponibles = bolsaAkipesosDisponibles;
    }

    public static int getBolsaAkipesosDisponibles() {
        return BolsaAkipesosDisponibles;
    }

}
