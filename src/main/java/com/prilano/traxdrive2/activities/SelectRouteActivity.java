/*
 * Fetches supplier info, lists its route types sorted by sortId in a swipe-to-refresh list, and
 * starts BuildRouteActivity for the type the user picks. The list is fetched on create, on every
 * later resume, on each swipe and on a BUILD_ROUTE_DATA reload. When exactly one route type comes
 * back, it is picked at once. A type whose tracker is set first asks whether to finish that
 * earlier route. It continues to the builder only if the finishRoute call succeeds.
 */
package com.prilano.traxdrive2.activities;

import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.adapters.RouteSelectionAdapter;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.models.supplierinfo.SupplierInfoModel;
import com.prilano.traxdrive2.network.RestApiManager;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.StandardPopUp;
import com.prilano.traxdrive2.utilities.TraxApiConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectRouteActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same list instance is given to each adapter and refilled in place, so the list always
     * shows the latest fetch.
     */
    private final List<SupplierInfoModel.RouteType> routeTypes = new ArrayList<>();
    private boolean resumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_selection);
        setHeader("Select Route", "", "", false, true);
        setTabBarButtons(Enums.TabBarButtons.HOME);
        showDialog(this, StandardPopUp.LOADING_MESSAGE);
        getSelectRoutes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches each time the screen comes back to the foreground; onCreate has fetched once.
        if (resumed)
            getSelectRoutes();
        resumed = true;
    }

    @Override
    public void reloadAPI(String apiName) {
        super.reloadAPI(apiName);
        if (apiName.equalsIgnoreCase(TraxApiConstants.BUILD_ROUTE_DATA)) {
            getSelectRoutes();
        }
    }

    private void prepareRecyclerView() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        RecyclerView rvRoutes = findViewById(R.id.rvRoutes);
        RouteSelectionAdapter routeSelectionAdapter = new RouteSelectionAdapter(routeTypes);
        routeSelectionAdapter.mListener = this;
        rvRoutes.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvRoutes.setItemAnimator(new DefaultItemAnimator());
        rvRoutes.setAdapter(routeSelectionAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
    }


    private void getSelectRoutes() {
        Call<SupplierInfoModel> call = RestApiManager.getSupplierInfo(this);
        call.enqueue(new Callback<SupplierInfoModel>() {
            @Override
            public void onResponse(Call<SupplierInfoModel> call, Response<SupplierInfoModel> response) {
                SupplierInfoModel supplierInfoModel = response.body();
                // Retrofit gives a null body for unsuccessful HTTP responses, and in that case the
                // list is left unchanged.
                if (supplierInfoModel != null) {
                    List<SupplierInfoModel.RouteType> routeTypes = supplierInfoModel.routeTypes;

                    // Sorts the fetched list in place by ascending sortId: sortIds 3, 1, 2 come
                    // out in the order 1, 2, 3.
                    Collections.sort(routeTypes, (a, b) -> Integer.compare(a.sortId, b.sortId));

                    SelectRouteActivity.this.routeTypes.clear();
                    SelectRouteActivity.this.routeTypes.addAll(routeTypes);

                    // Builds a new adapter on each successful fetch and binds swipeRefreshLayout,
                    // which stays null until this first runs; onFailure checks for that null.
                    prepareRecyclerView();
                    dismissDialog();
                    swipeRefreshLayout.setRefreshing(false);

                    // A single route type is selected automatically after every fetch, including
                    // refreshes and resumes.
                    if (1 == routeTypes.size()) {
                        routeSelected(0);
                    }
                }
            }

            @Override
            public void onFailure(Call<SupplierInfoModel> call, Throwable t) {
                showToast("Failed to contact the server", Enums.ToastType.ERROR);
                dismissDialog();
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        getSelectRoutes();
    }

    @Override
    public void onRecycleViewItemClick(int position) {
        // The adapter calls this through mListener, which prepareRecyclerView sets to this
        // activity.
        routeSelected(position);
    }

    private void routeSelected(int position) {
        SupplierInfoModel.RouteType routeType = routeTypes.get(position);

        if (null != routeType.tracker)
        {
            // shippedOut holds epoch milliseconds and is shown as yyyy-MM-dd in the device's time
            // zone.
            CharSequence date = DateFormat.format("yyyy-MM-dd", new Date(routeType.tracker.shippedOut.longValue()));
            final int id = routeType.tracker.routeId;

            new MaterialAlertDialogBuilder(this)
                    .setTitle("Do you want to finish the previous route?")
                    .setMessage("Route was shipped on " + date + " for " + routeType.tracker.assigned.name + ".")
                    .setPositiveButton("Ok", ((dialog, which) -> {
                        showDialog(this, StandardPopUp.LOADING_MESSAGE);
                        // Finishes the tracked route using its routeId and the current time. Only
                        // a successful response opens the builder; a failure just closes the
                        // loading dialog.
                        Call<ResponseBody> call = RestApiManager.finishRoute(id, System.currentTimeMillis(), this);
                        call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                dismissDialog();
                                if ( response.isSuccessful() ) {
                                    startBuildRouteActivity(SelectRouteActivity.this, routeType);
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                dismissDialog();
                            }
                        });
                    }))
                    .setNegativeButton("Cancel", ((dialog, which) -> {
                        dialog.cancel();
                    }))
                    .show();
        }
        else {
            startBuildRouteActivity(this, routeType);
        }
    }

    private void startBuildRouteActivity(@NonNull SelectRouteActivity selectRouteActivity, @NonNull SupplierInfoModel.RouteType routeType ) {
        // The builder gets the builder's routeId, not the tracker's id, together with the type's
        // name and opsRoute.
        BuildRouteActivity.startActivity(selectRouteActivity, routeType.builder.routeId, routeType.name, routeType.opsRoute);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
