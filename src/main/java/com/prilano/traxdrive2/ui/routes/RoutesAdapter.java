/*
 * Builds one card per route type for the routes screen. Each card holds a nested list of that
 * route's stops and buttons to ship, start, scan labels for, continue, finish or reorder the
 * route. setRoutesList sorts the groups by sortId. onBindViewHolder reads only the first route of
 * each group, sorts its stops, and picks which buttons show from the route's start time, its
 * status, the scan-at-loading setting and the activeMode flag. Clicks go to RoutesActivity's view
 * model, a REST reorder call, a popup menu or doFinishRoute, which checks the driver's distance to
 * known places before recording a finish event.
 */
package com.prilano.traxdrive2.ui.routes;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.location.Location;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.activities.AddInvoiceActivity;
import com.prilano.traxdrive2.activities.CashierConfirmationActivity;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.entities.Route;
import com.prilano.traxdrive2.database.entities.RouteTypeWithRoutes;
import com.prilano.traxdrive2.database.entities.RouteWithStops;
import com.prilano.traxdrive2.database.entities.StopWithInvoices;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.models.OnDutyResponse;
import com.prilano.traxdrive2.models.ReorderStops;
import com.prilano.traxdrive2.network.RestApiManager;
import com.prilano.traxdrive2.ui.labelScanner.RouteLabelScannerActivity;
import com.prilano.traxdrive2.utilities.AlertUtils;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.SharedManager;
import com.prilano.traxdrive2.utilities.reorder.OnStartDragListener;
import com.prilano.traxdrive2.utilities.reorder.SimpleItemTouchHelperCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoutesAdapter extends RecyclerView.Adapter<RoutesAdapter.ViewHolder> {
    /**
     * Supplies resources, the shared routesViewModel and the dialogs. Every click handler in this
     * adapter works through it.
     */
    RoutesActivity routesActivity;
    /**
     * Stays null until setRoutesList is called, and getItemCount reports zero until then.
     */
    List<RouteTypeWithRoutes> routesList;

    /**
     * When true, a started route shows Finish; when false it shows Continue. A change only shows
     * once the rows are bound again.
     */
    private boolean activeMode;

    public RoutesAdapter(RoutesActivity routesActivity) {
        this.routesActivity = routesActivity;
    }

    /**
     * Sorts the caller's own list in place by route type sortId, so sortIds 3, 1, 2 bind in the
     * order 1, 2, 3. No notify call is made here, so the caller must refresh the adapter.
     */
    public void setRoutesList(List<RouteTypeWithRoutes> routesList) {
        Collections.sort(routesList, (routes, routes1) -> Integer.compare(routes.routeType.sortId, routes1.routeType.sortId));
        this.routesList = routesList;
    }

    /**
     * Only stores the flag, as setRoutesList does; visible rows keep their buttons until they are
     * rebound.
     */
    public void setActiveMode(boolean activeMode) {
        this.activeMode = activeMode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.route_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the first route in a group is shown, and any further routes of the same type are
        // ignored. A group with no routes, or whose first route has no stops, leaves stopsList
        // null and takes the no-stops branch below.
        RouteTypeWithRoutes routeTypeWithRoutes = routesList.get(position);
        holder.tvRouteName.setText(routeTypeWithRoutes.routeType.routeName);
        List<StopWithInvoices> stopsList = null;
        RouteWithStops routeWithStops = routeTypeWithRoutes.routes.isEmpty() ? null : routeTypeWithRoutes.routes.get(0);
        if (routeWithStops != null && !routeWithStops.stops.isEmpty()) {
            stopsList = routeWithStops.stops;
        }

        if (routeWithStops != null) {
            // Status 0 with no start time shows the status card, but only when there are stops.
            // Users with the change-route role get an enabled Ship Route button. Users without it
            // get a disabled Start Route button with gray colors, and the scan button is disabled
            // too.
            if (routeWithStops.route.status == 0 && routeWithStops.route.routeStarted == null) {
                holder.cvRouteStatus.setVisibility(routeWithStops.stops.isEmpty() ? View.GONE : View.VISIBLE);
                boolean roleEnabled = Globals.hasChangeRouteRole(routesActivity);
                holder.btnStartRoute.setEnabled(roleEnabled);
                holder.btnScanLabel.setEnabled(roleEnabled);
                if (!roleEnabled) {
                    holder.btnStartRoute.setText(R.string.startRoute);
                    holder.btnStartRoute.setBackgroundColor(routesActivity.getResources().getColor(R.color.gray));
                    ViewCompat.setBackgroundTintList(holder.btnStartRoute, ColorStateList.valueOf(routesActivity.getResources().getColor(R.color.lightGray)));
                } else {
                    holder.btnStartRoute.setText(R.string.shipRoute);
                    ViewCompat.setBackgroundTintList(holder.btnStartRoute, ColorStateList.valueOf(routesActivity.getResources().getColor(R.color.orange)));
                }
            } else {
                // Every other state resets the text, enabled state and orange tint, because a
                // recycled holder may still carry the disabled gray look of another route.
                holder.cvRouteStatus.setVisibility(View.GONE);
                holder.btnStartRoute.setText(R.string.startRoute);
                holder.btnStartRoute.setEnabled(true);
                holder.btnScanLabel.setEnabled(true);
                ViewCompat.setBackgroundTintList(holder.btnStartRoute, ColorStateList.valueOf(routesActivity.getResources().getColor(R.color.orange)));
            }
        } else {
            holder.cvRouteStatus.setVisibility(View.GONE);
        }

        // With no stops, every action is hidden and the nested adapter gets null. Without this, a
        // recycled holder would keep showing the previous route's stops.
        if (stopsList == null) {
            holder.btnFinishRoute.setVisibility(View.GONE);
            holder.btnContinueRoute.setVisibility(View.GONE);
            holder.btnStartRoute.setVisibility(View.GONE);
            holder.btnScanLabel.setVisibility(View.GONE);
            holder.ivRouteMenu.setVisibility(View.GONE);
            holder.tvNoStopsLabel.setVisibility(View.VISIBLE);
            holder.stopsAdapter.setStops(null);
            holder.stopsAdapter.notifyDataSetChanged();
            holder.totalDistance.setVisibility(View.GONE);
            holder.totalTime.setVisibility(View.GONE);
        } else {
            holder.tvNoStopsLabel.setVisibility(View.GONE);
            holder.ivRouteMenu.setVisibility(View.VISIBLE);
            // order the stops according the sortId
            Collections.sort(stopsList, (invoices, invoices1) -> Integer.compare(invoices.stop.sortId, invoices1.stop.sortId));
            // The nested adapter receives the same list object as routeWithStops.stops, now sorted
            // by stop sortId.
            holder.stopsAdapter.setStops(stopsList);
            holder.stopsAdapter.setRoutesViewModel(routesActivity.routesViewModel);
            // Tells the stop rows whether the route has a start time.
            holder.stopsAdapter.setRouteStarted(routeWithStops.route.routeStarted != null);
            holder.stopsAdapter.setRouteName(routeTypeWithRoutes.routeType.routeName);
            holder.stopsAdapter.notifyDataSetChanged();

            if (routeWithStops.route.etaMeters != null) {
                DecimalFormat mileFormat = new DecimalFormat("0.0");
                // Meters times 0.00062137 gives miles, shown with one decimal: 16093 m gives
                // 9.99996, displayed as "10.0 mi". intValue drops any fraction of a meter before
                // the conversion.
                holder.totalDistance.setText(mileFormat.format(routeWithStops.route.etaMeters.intValue() * 0.00062137) + " mi");
                holder.totalDistance.setVisibility(View.VISIBLE);
            } else {
                holder.totalDistance.setVisibility(View.GONE);
            }
            // A missing, zero or negative estimate hides the time label.
            if (routeWithStops.route.etaSeconds != null && routeWithStops.route.etaSeconds > 0) {
                String duration = getDurationText(routeWithStops.route.etaSeconds);
                holder.totalTime.setText(duration);
                holder.totalTime.setVisibility(View.VISIBLE);
            } else {
                holder.totalTime.setVisibility(View.GONE);
            }

            // If the setting equals "R" and the view model reports scanning at loading as
            // unfinished for this route, only the scan button shows. Otherwise the route's start
            // time decides which buttons appear.
            String scanAtLoading = Globals.getTdScanLabelAtLoading(routesActivity);
            boolean scanningDone = routesActivity.routesViewModel.didFinishedScanningAtLoading(routesActivity, routeWithStops.route.routeId);

            if ("R".equals(scanAtLoading) && !scanningDone) {
                holder.btnScanLabel.setVisibility(View.VISIBLE);
                holder.btnFinishRoute.setVisibility(View.GONE);
                holder.btnContinueRoute.setVisibility(View.GONE);
                holder.btnStartRoute.setVisibility(View.GONE);
            } else {
                // A started route shows Finish in active mode and Continue otherwise. A route that
                // has not started shows only Start.
                if (routeWithStops.route.routeStarted != null) {
                    if (activeMode) {
                        holder.btnContinueRoute.setVisibility(View.GONE);
                        holder.btnFinishRoute.setVisibility(View.VISIBLE);
                    } else {
                        holder.btnContinueRoute.setVisibility(View.VISIBLE);
                        holder.btnFinishRoute.setVisibility(View.GONE);
                    }
                    holder.btnStartRoute.setVisibility(View.GONE);
                    holder.btnScanLabel.setVisibility(View.GONE);
                } else {
                    holder.btnFinishRoute.setVisibility(View.GONE);
                    holder.btnContinueRoute.setVisibility(View.GONE);
                    holder.btnScanLabel.setVisibility(View.GONE);
                    holder.btnStartRoute.setVisibility(View.VISIBLE);
                }
            }

            // Listeners are set again on every bind because holders are recycled between routes.
            // For a locked route, Start only opens an information dialog and never reaches the
            // view model.
            if (routeWithStops.route.status == Enums.RouteStatus.LOCKED_ROUTE.getValue()) {
                holder.btnStartRoute.setOnClickListener(view -> {
                    AlertUtils.withSingleButton(routesActivity,
                            "Route Locked",
                            "This route is currently locked.",
                            (dialogInterface, i) -> {
                            }, "Ok");
                });
            } else {
                holder.btnStartRoute.setOnClickListener(view -> {
                    // preventing double click
                    if ((SystemClock.elapsedRealtime() - holder.lastStartClick) < 1000) {
                        return;
                    }
                    holder.lastStartClick = SystemClock.elapsedRealtime();
                    // false means the scanner is not opened automatically after the route starts.
                    routesActivity.routesViewModel.startRoute(routeWithStops.route, false);
                });
            }

            if (routeWithStops.route.status == Enums.RouteStatus.NEW_ROUTE.getValue()) {
                holder.btnScanLabel.setOnClickListener(view -> {
                    // For a new route, scanning first asks whether to ship. Yes opens the scanner
                    // and starts the route with autoOpenScanner set to true, and No does nothing.
                    AlertUtils.withTwoButtons(routesActivity, "", "The route has not been shipped yet.  Do you want to ship the route?", (dialogInterface, i) -> {
                            RouteLabelScannerActivity.startActivity(routesActivity, routeWithStops.route, "");
                            routesActivity.routesViewModel.startRoute(routeWithStops.route, true);
                        }, "Yes",
                        (dialogInterface, i) -> {
                        }, "No");
                });
            } else {
                holder.btnScanLabel.setOnClickListener(view -> {
                    // preventing double click
                    if ((SystemClock.elapsedRealtime() - holder.lastStartClick) < 1000) {
                        return;
                    }
                    holder.lastStartClick = SystemClock.elapsedRealtime();
                    RouteLabelScannerActivity.startActivity(routesActivity, routeWithStops.route, "");
                });
            }

            holder.btnContinueRoute.setOnClickListener(view -> {
                // Sets the active-mode flag held by the view model, not this adapter's own
                // activeMode field.
                routesActivity.routesViewModel.setActiveMode(true);
            });

            holder.ivRouteMenu.setOnClickListener(view -> {
                showMenu(view, R.menu.route_options, routeWithStops.route, holder);
            });

            // Read once per bind and captured by the click lambda, so a change to the setting
            // applies from the next bind.
            Integer finishRouteDistance = Globals.getFinishRouteDistanceFromWarehouse(routesActivity);
            holder.btnFinishRoute.setOnClickListener(view -> {
                try {
                    // The driver is put on duty before the double-tap check, so even a tap the
                    // check drops can trigger updateOnDuty. Any exception is only recorded, and
                    // the finish flow goes on.
                    if (!Globals.getOnDuty(routesActivity)) {
                        routesActivity.routesViewModel.updateOnDuty(true);
                    }
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    ex.printStackTrace();
                }
                // preventing double click
                if ((SystemClock.elapsedRealtime() - holder.lastFinishClick) < 1000) {
                    return;
                }
                holder.lastFinishClick = SystemClock.elapsedRealtime();

                // doFinishRoute runs only on Yes. No has a null listener, so it just closes the
                // dialog.
                AlertUtils.withTwoButtons(routesActivity, "",
                        "Are you sure you want to finish the route?", (dialogInterface, i) -> doFinishRoute(routeWithStops, finishRouteDistance), "Yes",
                        null, "No");
            });

            holder.btnRearrangeStops.setOnClickListener(view -> {
                routesActivity.showDialog(routesActivity, "Rearranging...");
                // Stop ids are sent in the current order of routeWithStops.stops, which is the
                // same list object given to the stops adapter.
                List<Integer> stopIds = new ArrayList<>();
                for (StopWithInvoices stopWithInvoice : routeWithStops.stops) {
                    stopIds.add(stopWithInvoice.stop.stopId);
                }

                ReorderStops reorderStops = new ReorderStops(routeWithStops.route.routeId, stopIds);
                Call<ResponseBody> reorderCall = RestApiManager.reorderStops(routesActivity, reorderStops);
                // Success and failure take the same steps: hide the Done button, show the menu
                // icon again, close the dialog and turn drag ordering off. The HTTP status is not
                // examined, so an error reply also ends reorder mode.
                reorderCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call,
                                           @NonNull Response<ResponseBody> response) {
                        holder.ivRouteMenu.setVisibility(View.VISIBLE);
                        view.setVisibility(View.GONE);
                        routesActivity.dismissDialog();
                        holder.stopsAdapter.setEnableStopOrdering(false);
                        holder.stopsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call,
                                          @NonNull Throwable t) {
                        holder.ivRouteMenu.setVisibility(View.VISIBLE);
                        view.setVisibility(View.GONE);
                        routesActivity.dismissDialog();
                        holder.stopsAdapter.setEnableStopOrdering(false);
                        holder.stopsAdapter.notifyDataSetChanged();
                    }
                });
            });
        }
    }

    /**
     * Finishes a route once the driver is close enough to a known place. With no positive limit
     * the check is skipped. Otherwise the saved on-duty response supplies the ship vendor
     * location, followed by each warehouse, and the first place within the limit ends the search.
     * When no place is within the limit, one warning shows and no finish event is created; with
     * no current location distanceOk stays false, so that is always the case.
     */
    private void doFinishRoute(RouteWithStops routeWithStops, Integer distanceLimit) {
        // the distance check is skipped when no limit is configured
        boolean distanceOk = distanceLimit == null || distanceLimit <= 0;

        if (!distanceOk) {
            String onDutyResponse = Globals.getOnDutyResponse(routesActivity);
            OnDutyResponse onDuty = OnDutyResponse.parseResponse(onDutyResponse);

            // Requires that the saved on-duty response parses and contains a geofence config with
            // places, a ship vendor and a warehouse list. None of these are null-checked here.
            OnDutyResponse.GeofenceConfig.Places places = onDuty.geofenceConfig.places;
            OnDutyResponse.GeofenceConfig.Places.ShipVendor shipVendor = places.shipVendor;
            List<OnDutyResponse.GeofenceConfig.Places.Warehouse> warehousesResponse = places.warehouses;

            // create list of locations
            List<com.prilano.traxdrive2.models.Location> locations = new ArrayList<>();
            // The ship vendor is added first, so it is tested before any warehouse.
            locations.add(shipVendor.location);
            for (OnDutyResponse.GeofenceConfig.Places.Warehouse warehouse : warehousesResponse) {
                locations.add(warehouse.location);
            }
            Location userLocation = SharedManager.getInstance().currentLocation;

            for (com.prilano.traxdrive2.models.Location location : locations) {
                if (userLocation != null) {
                    double distance = com.prilano.traxdrive2.models.Location.distance(
                            userLocation.getLatitude(), userLocation.getLongitude(),
                            location.latitude, location.longitude);
                    // Each place overwrites distanceOk, and the loop stops at the first place
                    // within the limit. With a limit of 500 and distances of 800 then 300, the
                    // first pass gives false and the second gives true and breaks.
                    distanceOk = distance <= Double.valueOf(distanceLimit);
                }
                if (distanceOk) {
                    break;
                }
            }
            if (!distanceOk) {
                AlertUtils.withSingleButton(routesActivity, "Warning", "You have to be back at the warehouse to finish the route.", (dialogInterface, i) -> {
                    }, "Ok");
            }
        }

        if (distanceOk) {
            // The finish event is written through a new repository on the application database.
            // When the write finishes and the login was by QR code, the activity logs the driver
            // out.
            AppDatabase db = AppDatabase.getDatabase(routesActivity.getApplicationContext());
            RoutesRepository routesRepository = new RoutesRepository(db);
            routesRepository.createFinishRouteEvent(routesActivity, routeWithStops.route.routeId, new RoutesRepository.RequestStatus() {
                @Override
                public void onFinish() {
                    if (Globals.isQRLogin(routesActivity)) {
                        routesActivity.doLogout();
                    }
                }
            });
        }
    }

    /**
     * Turns seconds into hour and minute text and drops any leftover seconds. 5400 is 90 minutes,
     * which gives "1 hr 30 min". 7200 gives "2 hrs " with a trailing space. Input under 60 gives
     * no text, so the caller passes only positive values.
     */
    public String getDurationText(int duration) {
        int minutes = duration / 60;
        int hours = minutes / 60;
        String hstr = (hours == 0 ? "" : hours == 1 ? "1 hr " : hours + " hrs ");
        minutes %= 60;
        String mstr = (minutes == 0 ? "" : minutes + " min");
        return hstr + mstr;
    }

    /**
     * Opens a popup from the given menu resource, anchored on the clicked view. Cashier
     * confirmation, reorder and add invoice each show the connection prompt in offline mode. Add
     * invoice also requires the change-route role.
     */
    private void showMenu(View v, @MenuRes int menuRes, Route route, ViewHolder holder) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenuInflater().inflate(menuRes, popup.getMenu());

        popup.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.cashierConfirmation) {
                // send offline alert if appropriate
                if (Globals.isOfflineMode(routesActivity)) {
                    AlertUtils.withSingleButton(
                            routesActivity,
                            routesActivity.getString(R.string.require_connection_prompt),
                            "",
                            (dialogInterface, i) -> { },
                            "Ok"
                    );

                } else {
                    Intent cashierConfirmationIntent = new Intent(routesActivity, CashierConfirmationActivity.class);
                    // The route id travels as the extra "shipRouteId", the same key used for
                    // AddInvoiceActivity.
                    cashierConfirmationIntent.putExtra("shipRouteId", route.routeId);
                    routesActivity.startActivity(cashierConfirmationIntent);
                    routesActivity.overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            } else if (menuItem.getItemId() == R.id.reorderStops) {
                // send offline alert if appropriate
                if (Globals.isOfflineMode(routesActivity)) {
                    AlertUtils.withSingleButton(
                            routesActivity,
                            routesActivity.getString(R.string.require_connection_prompt),
                            "",
                            (dialogInterface, i) -> { },
                            "Ok"
                    );

                } else {
                    // Reorder mode turns on drag ordering in the stops list and swaps the menu
                    // icon for the Done button. The Done button's click listener was set in
                    // onBindViewHolder.
                    holder.stopsAdapter.setEnableStopOrdering(true);
                    holder.stopsAdapter.notifyDataSetChanged();
                    holder.btnRearrangeStops.setVisibility(View.VISIBLE);
                    holder.ivRouteMenu.setVisibility(View.GONE);
                }

            } else if (menuItem.getItemId() == R.id.addInvoice) {
                if (Globals.hasChangeRouteRole(routesActivity)) {
                    // send offline alert if appropriate
                    if (Globals.isOfflineMode(routesActivity)) {
                        AlertUtils.withSingleButton(
                            routesActivity,
                            routesActivity.getString(R.string.require_connection_prompt),
                            "",
                            (dialogInterface, i) -> { },
                            "Ok"
                        );
                    } else {
                        Intent addInvoiceIntent = new Intent(routesActivity, AddInvoiceActivity.class);
                        addInvoiceIntent.putExtra("shipRouteId", route.routeId);
                        routesActivity.startActivity(addInvoiceIntent);
                        routesActivity.overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                } else {
                    AlertUtils.withSingleButton(routesActivity, "You do not have the permission to change your route.", "", (dialogInterface, i) -> {
                    }, "Ok");
                }
            }
            // Returning false leaves the menu click unconsumed for every item.
            return false;
        });

        popup.setOnDismissListener(dismissedMenu -> {
        });

        popup.show();
    }

    @Override
    public int getItemCount() {
        return routesList != null ? routesList.size() : 0;
    }

    /**
     * Owns the nested stops list and its drag support. It is passed to StopsAdapter as the
     * OnStartDragListener, so a stop row can start a drag through this holder's ItemTouchHelper.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements OnStartDragListener {
        private final ItemTouchHelper itemTouchHelper;
        /**
         * Both click timestamps use SystemClock.elapsedRealtime. They live on the holder, so they
         * persist across rebinds and follow the holder when it is recycled for another route.
         */
        private long lastStartClick = 0;
        private long lastFinishClick = 0;
        private final TextView totalDistance;
        private final TextView totalTime;
        private final TextView tvNoStopsLabel;
        public TextView tvRouteName;
        public Button btnStartRoute, btnFinishRoute, btnContinueRoute;
        public Button btnScanLabel;
        public ImageView ivRouteMenu;
        public Button btnRearrangeStops;
        public RecyclerView rvStops;
        public StopsAdapter stopsAdapter;
        CardView cvRouteStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            totalDistance = itemView.findViewById(R.id.totalDistance);
            totalTime = itemView.findViewById(R.id.totalTime);
            tvNoStopsLabel = itemView.findViewById(R.id.tvNoStopsLabel);
            tvRouteName = itemView.findViewById(R.id.tvRouteName);
            btnStartRoute = itemView.findViewById(R.id.btnStartRoute);
            btnScanLabel = itemView.findViewById(R.id.btnScanLabel);
            btnFinishRoute = itemView.findViewById(R.id.btnFinishRoute);
            btnContinueRoute = itemView.findViewById(R.id.btnContinueRoute);
            ivRouteMenu = itemView.findViewById(R.id.ivRouteMenu);
            // The field named btnRearrangeStops is bound to the view with id btnRearrangeDone.
            btnRearrangeStops = itemView.findViewById(R.id.btnRearrangeDone);
            rvStops = itemView.findViewById(R.id.rvStops);
            cvRouteStatus = itemView.findViewById(R.id.cvRouteStatus);
            // Vertical scrolling is off, so the stops list lays out in full inside the outer row
            // instead of scrolling on its own.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            stopsAdapter = new StopsAdapter(itemView.getContext(), this);
            // The callback wraps stopsAdapter, and the helper attached to rvStops starts a drag
            // whenever onStartDrag is called.
            SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(stopsAdapter);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(rvStops);
            rvStops.setAdapter(stopsAdapter);
            rvStops.setLayoutManager(layoutManager);
            rvStops.setHasFixedSize(true);
        }

        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }
}
