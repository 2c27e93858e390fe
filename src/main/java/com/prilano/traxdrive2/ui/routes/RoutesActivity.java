/*
 * Home screen listing the driver's route types, with a drawer menu and an on-duty switch in the
 * toolbar. onCreate builds the list, then observes two LiveData values from RoutesViewModel, the
 * routes and the active mode, and hands their result to RoutesAdapter. Swipe-to-refresh and
 * onResume both ask the view model to refresh from the network. The on-duty switch records an
 * on-duty event only when the user touched it, so the code's own calls to setChecked send nothing.
 * Notification extras in the launching intent can open a chat or refresh the routes.
 */
package com.prilano.traxdrive2.ui.routes;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.TimerApplication;
import com.prilano.traxdrive2.activities.ChatLogActivity;
import com.prilano.traxdrive2.activities.QRLoginActivity;
import com.prilano.traxdrive2.activities.SelectRouteActivity;
import com.prilano.traxdrive2.activities.SettingsActivity;
import com.prilano.traxdrive2.activities.StopBreakActivity;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.entities.RouteTypeWithRoutes;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.main_login.ScanQrLoginActivity;
import com.prilano.traxdrive2.main_login.UserIdLoginActivity;
import com.prilano.traxdrive2.main_login.WelcomeActivity;
import com.prilano.traxdrive2.models.ChatContactData;
import com.prilano.traxdrive2.models.UserData;
import com.prilano.traxdrive2.utilities.AlertUtils;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.GsonHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoutesActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
  public static final String TAG = "RoutesActivity";
  private DrawerLayout drawerLayout;
  private ActionBarDrawerToggle toggle;
  private SwitchCompat onDutySwitch;
  private TextView onDutyText;
  /**
   * Raised by the touch listener and lowered once the click or checked-change listener has seen
   * it. This separates user toggles from the setChecked calls in initOnDutySwitch.
   */
  private boolean onDutySwitchTouched = false;

  private TextView heroMessage;


  private RecyclerView rvStops;
   private RoutesAdapter routesAdapter;
  public RoutesViewModel routesViewModel;
  SwipeRefreshLayout swipeRefreshLayout;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The source is matched against login screens by simple class name. askLocation and the wifi
    // warning are set only for a QR or user-id login, and before super.onCreate runs.
    String src = getIntent().getStringExtra("src");
    if (src != null) {
      boolean connLogin = src.equals(QRLoginActivity.class.getSimpleName());
      boolean connUserLogin = src.equals(UserIdLoginActivity.class.getSimpleName());
      if (connUserLogin || connLogin) {
        askLocation = true;
        checkLastWifiAndWarn();
      }
    }
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_routes);
    setToolBar();
    TextView tvHi = findViewById(R.id.tvHi);
    heroMessage = findViewById(R.id.heroMessage);
    UserData userData = CommonUtils.getUserData(this);
    // Falls back to "Hi!" when there is no user data or no full name.
    if (userData != null && userData.fullname != null) {
      tvHi.setText("Hi, " + userData.fullname + "!");
    } else {
      tvHi.setText("Hi!");
    }

    rvStops = findViewById(R.id.rvStops);
    swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

    // Has to run before the observers below, since they call routesAdapter at once.
    prepareRecyclerView();
    RoutesViewModel.RoutesViewModelFactory routesViewModelFactory = new RoutesViewModel.RoutesViewModelFactory(
      getApplication(), this);
    routesViewModel = new ViewModelProvider(this, routesViewModelFactory).get(RoutesViewModel.class);
    // The view model keeps the source so that doLogout can send the driver back to the matching
    // login screen.
    routesViewModel.setSrcActivity(src);
    routesViewModel.setRoutesActivity(this);
    LiveData<List<RouteTypeWithRoutes>> routesList = routesViewModel.getRoutes();
    if (routesList != null) {
      routesList.observe(this, routes -> {
        try {
          Log.i(TAG, new Gson().toJson(routes));
        } catch (Exception ignore) {
        }
        if (routes != null) {
          routesAdapter.setRoutesList(routes);
          // This reads the active mode from before this update. It is recomputed further down from
          // the new routes.
          if (routesViewModel.getActiveMode().getValue()) {
            routesAdapter.setRoutesList(filteredByActive(routes));
          } else {
            routesAdapter.setRoutesList(routes);
          }
          // Init geofences for shop if they exists
          TimerApplication app = (TimerApplication) this.getApplication();
          if (app.getOpsGeofenceTracker() != null) {
            app.getOpsGeofenceTracker().addShopGeofences(routes);
          }

          // Set active mode
          boolean active = false;
          // Only the first route of each type is checked. For example, types A and B where only
          // A's first route has routeStarted set give active = true, so the hero message is
          // hidden.
          for (RouteTypeWithRoutes rt : routes) {
            if (!rt.routes.isEmpty() && rt.routes.get(0).route.routeStarted != null) {
              active = true;
              break;
            }
          }
          if (active) {
            routesViewModel.setActiveMode(true);
            heroMessage.setVisibility(View.GONE);
          } else {
            routesViewModel.setActiveMode(false);
            heroMessage.setVisibility(View.VISIBLE);
          }
          // The adapter is given the mode here as well as through the activeMode observer.
          routesAdapter.setActiveMode(routesViewModel.getActiveMode().getValue());
        }

        // Runs even when routes is null, so the adapter redraws whatever list it already had.
        routesAdapter.notifyDataSetChanged();
      });
    }
    LiveData<Boolean> activeMode = routesViewModel.getActiveMode();
    // Filters the latest routes again whenever the mode flips. filteredByActive turns a null value
    // into an empty list.
    activeMode.observe(this, isActive -> {
      if (isActive) {
        routesAdapter.setRoutesList(filteredByActive(routesViewModel.getRoutes().getValue()));
      } else {
        routesAdapter.setRoutesList(routesViewModel.getRoutes().getValue());
      }
      routesAdapter.setActiveMode(isActive);
      routesAdapter.notifyDataSetChanged();
    });

    swipeRefreshLayout.setOnRefreshListener(() -> {
      // Both callbacks switch to the UI thread with runOnUiThread before stopping the spinner or
      // showing the toast.
      routesViewModel.refreshModel(new RoutesRepository.ModelRefreshStatus() {
        @Override
        public void onFinish() {
          runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
        }

        @Override
        public void onError() {
          runOnUiThread(() -> {
            swipeRefreshLayout.setRefreshing(false);
            showToast("Unable to retrieve data from the network. Please check your network connection and try again.",
              Toast.LENGTH_LONG, Enums.ToastType.ERROR);
          });
        }
      });
    });

    handleNotifications();

    // A stored break start time means a break is still running, so the break screen is opened on
    // top with Globals.REQUEST_CODE.
    if (Globals.getStartBreakTime(this) != null) {
      Intent intent = new Intent(this, StopBreakActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivityForResult(intent, Globals.REQUEST_CODE);
    }
  }

  /**
   * Reads the "data" extra as JSON into a map and acts on its "notificationType". "CHAT" opens the
   * chat with the sender, and "route-modified" stores the route id and refreshes the routes with a
   * new repository and empty callbacks. Any other type, or a missing value at any level, does
   * nothing. A type that isn't a String makes the cast throw.
   */
  private void handleNotifications() {
    // Assigns the inherited intent field, while the CHAT branch below uses its own local intent.
    intent = getIntent();
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        String data = bundle.getString("data");
        if (data != null) {
          Map<String, Object> notificationData = GsonHandler.getHashMap(data);
          if (notificationData != null) {
            Object notificationType = notificationData.get("notificationType");
            if (notificationType != null) {
              switch ((String) notificationType) {
                case "CHAT":
                  // The id may come as "90" or as a number such as 90.0. A missing id makes the
                  // parse throw.
                  int messageFromId = (int) Double.parseDouble(String.valueOf(notificationData.get("messageFromId")));
                  String name = String.valueOf(notificationData.get("contactName"));
                  ChatContactData chatContactData = new ChatContactData(name, messageFromId);
                  Intent intent = new Intent(this, ChatLogActivity.class);
                  intent.putExtra("currentContact", chatContactData);
                  intent.putExtra("driverId", Globals.getDriverId(this));
                  startActivity(intent);
                  overridePendingTransition(R.anim.enter, R.anim.exit);
                  break;
                case "route-modified":
                  // Parsed like the chat sender id, so "12" and 12.0 both give 12. The id is
                  // stored on the activity before the refresh starts.
                  this.shipRouteId = (int) Double.parseDouble(String.valueOf(notificationData.get("routeId")));
                  AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
                  RoutesRepository repository = new RoutesRepository(db);

                  repository.refreshModel(this, new RoutesRepository.ModelRefreshStatus() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onFinish() {
                    }
                  });
                  break;
              }
            }
          }
        }
      }
    }
  }

  @Override
  protected void setToolBar() {
    // The toggle's own indicator is turned off and a hamburger icon shown in its place, so a tap
    // on it reaches onOptionsItemSelected as android.R.id.home. The switch listeners are wired
    // before initialize calls initOnDutySwitch, and since the touched flag is still false, that
    // first sync sends no event.
    toolBar = findViewById(R.id.toolBar);
    setSupportActionBar(toolBar);

    drawerLayout = findViewById(R.id.drawer_layout);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      toggle = new ActionBarDrawerToggle(
        this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
      };
      drawerLayout.addDrawerListener(toggle);
      toggle.syncState();
      toggle.setDrawerIndicatorEnabled(false);
      toolBar.setNavigationIcon(R.drawable.ic_hamburger);
      actionBar.setDisplayShowTitleEnabled(false);
    }
    NavigationView nav = findViewById(R.id.navigationView);
    nav.setNavigationItemSelectedListener(this);
    onDutySwitch = toolBar.findViewById(R.id.onDutySwitch);
    onDutyText = toolBar.findViewById(R.id.onDutyText);
    initOnDutySwitchListeners();
    initialize();
    setTabBarButtons(Enums.TabBarButtons.HOME);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    toggle.syncState();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    toggle.onConfigurationChanged(newConfig);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Opens the drawer by hand, because the toggle's indicator is disabled.
      drawerLayout.openDrawer(Gravity.LEFT);
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.nav_edit_route) {
      // Turning active mode off makes the observer show every route type again.
      routesViewModel.setActiveMode(false);

      drawerLayout.close();

    } else if (item.getItemId() == R.id.nav_settings) {
      Intent intent = new Intent(this, SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      startActivity(intent);
      overridePendingTransition(0, 0);

      drawerLayout.close();

    } else if (item.getItemId() == R.id.nav_build_route) {
      // Offline, a one-button alert replaces the route builder.
      if (Globals.isOfflineMode(this)) {
        AlertUtils.withSingleButton(this, getString(R.string.require_connection_prompt), "", (dialog, which) -> {
        }, "Ok");
      } else {
        buildRoute();
      }
      drawerLayout.close();
    } else if (item.getItemId() == R.id.nav_logout) {
      doLogout();
    }
    // Returning false leaves the chosen item unmarked in the navigation view.
    return false;
  }

  /**
   * Flushes the stored points, then sends an off-duty event. Only when it finishes does it log out
   * and open the login screen that matches the source: UserIdLoginActivity for the user-id login,
   * ScanQrLoginActivity for the QR login, and WelcomeActivity otherwise. The clear-task flags
   * remove this screen from the back stack.
   */
  public void doLogout() {
    AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
    RoutesRepository repository = new RoutesRepository(db);
    TimerApplication app = (TimerApplication) getApplication();
    app.flushAndClearPoints();
    repository.createOnDutyEvent(app, Globals.getDriverIdOnly(this), false,
      new RoutesRepository.RequestStatus() {

        @Override
        public void onFinish() {
          logout();
          Class<?> type = WelcomeActivity.class;
          String src = routesViewModel.getSrcActivity();
          if (src != null) {
            if (src.equals(UserIdLoginActivity.class.getSimpleName())) {
              type = UserIdLoginActivity.class;
            } else if (src.equals(QRLoginActivity.class.getSimpleName())) {
              type = ScanQrLoginActivity.class;
            }
          }

          startActivity(new Intent(RoutesActivity.this, type)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
      });
  }

  private void buildRoute() {
    // Without the change-route role, only a warning toast is shown.
    if (Globals.hasChangeRouteRole(this)) {
      // The inherited buildRoute and routeStatus fields are set before SelectRouteActivity opens.
      buildRoute = true;
      routeStatus = Enums.RouteStatus.NEW_ROUTE.getValue();
      intent = new Intent(this, SelectRouteActivity.class);
      startActivity(intent);
      overridePendingTransition(R.anim.enter, R.anim.exit);
    } else {
      showToast("Build Route feature is not enabled with the current login. " +
          "Please contact support to have this feature enabled for your account.",
        Toast.LENGTH_LONG, Enums.ToastType.WARNING);
    }
  }

  private void initOnDutySwitchListeners() {
    onDutySwitch.setClickable(false);
    onDutySwitch.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        onDutySwitchTouched = true;
        // Returning false leaves the touch unconsumed, so it still goes on to the switch's own
        // handling.
        return false;
      }
    });

    onDutySwitch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (onDutySwitchTouched) {
          onDutySwitchTouched = false;
        }
      }
    });

    onDutySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only a change that follows a touch records an event. The flag is then lowered so that
        // later programmatic changes are ignored.
        if (onDutySwitchTouched) {
          updateOnDuty();
          onDutySwitchTouched = false;
        }
      }
    });
  }

  /**
   * Reads the new state after the toggle. Going on duty first runs the GPS and wifi checks, and
   * then an event is sent in both directions.
   */
  private void updateOnDuty() {
    boolean isOnDuty = onDutySwitch.isChecked();
    AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
    RoutesRepository repository = new RoutesRepository(db);

    TimerApplication app = (TimerApplication) getApplication();

    if (isOnDuty) {
      checkGpsEnabledAlertIfNot();
      checkLastWifiAndWarn();
    }
    handleUpdateOnDuty(isOnDuty, repository, app);
  }

  private void handleUpdateOnDuty(boolean isOnDuty, RoutesRepository repository, TimerApplication app) {
    repository.createOnDutyEvent(app, Globals.getDriverIdOnly(this), isOnDuty,
      new RoutesRepository.RequestStatus() {

        @Override
        public void onFinish() {
        }
      });
  }


  /**
   * The break screen opened for a break still running records its end here, as
   * StartBreakActivity does for the breaks it starts.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the break screen opened with Globals.REQUEST_CODE leads to a stop-break event, whatever
    // its result code.
    if (requestCode == Globals.REQUEST_CODE) {
      new RoutesRepository(AppDatabase.getDatabase(getApplicationContext())).createStopBreakEvent(this);
    }
  }

  @Override
  protected void initialize() {
    rlError = findViewById(R.id.rlError);
    initOnDutySwitch();
  }

  @Override
  protected void onResume() {
    super.onResume();
    setTabBarButtons(Enums.TabBarButtons.HOME);
    // Syncs the switch with the stored on-duty flag each time the screen comes back, then
    // refreshes the routes with empty callbacks.
    initOnDutySwitch();
    routesViewModel.refreshModel(new RoutesRepository.ModelRefreshStatus() {
      @Override
      public void onError() {
      }

      @Override
      public void onFinish() {
      }
    });
  }

  /**
   * Acts only on a mismatch. A stored true with the switch off checks it and starts tracking, and
   * a stored false with it on unchecks it and stops tracking. When the two already agree, tracking
   * is left as it is.
   */
  public void initOnDutySwitch() {
    if (Globals.getOnDuty(this) && !onDutySwitch.isChecked()) {
      onDutySwitch.setChecked(true);
      startLocationTracking();
    } else if (!Globals.getOnDuty(this) && onDutySwitch.isChecked()) {
      onDutySwitch.setChecked(false);
      stopLocationTracking();
    }
  }

  /**
   * Keeps the route types whose first route has routeStarted set, in their original order. Types
   * with no routes are dropped, and a null list gives an empty list. For example, [A started, B
   * not started, C empty] gives [A].
   */
  private List<RouteTypeWithRoutes> filteredByActive(List<RouteTypeWithRoutes> list) {
    List<RouteTypeWithRoutes> filtered = new ArrayList<>();
    if (list != null) {
      for (RouteTypeWithRoutes rt : list) {
        if (!rt.routes.isEmpty() && rt.routes.get(0).route.routeStarted != null) {
          filtered.add(rt);
        }
      }
    }
    return filtered;
  }


  private void prepareRecyclerView() {
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
    routesAdapter = new RoutesAdapter(this);
    rvStops.setLayoutManager(mLayoutManager);
    rvStops.setItemAnimator(new DefaultItemAnimator());
    rvStops.setAdapter(routesAdapter);
    // Fixed size tells the RecyclerView that adapter changes don't change its own size.
    rvStops.setHasFixedSize(true);
  }

  @Override
  public void handleUnauthorized() {
    doHandleUnauthorized();
  }
}
