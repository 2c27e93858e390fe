package com.prilano.traxdrive2.utilities;

import android.os.Handler;
import android.os.Looper;

import com.prilano.traxdrive2.TimerApplication;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.models.LocationData;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the on-duty positions and hands them to RoutesRepository as location events of at most
 * maxPartitionSize points: as soon as a partition is full, and by a timer every FLUSH_PERIOD_MS.
 * Points older than maxTimeToKeepLocationDataHour (when set) are dropped instead of sent.
 */
public class LocationBuffer {
    static final long FLUSH_PERIOD_MS = 5 * 60 * 1000;

    private final TimerApplication application;
    private final List<LocationData> points = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - locationLastFlushTime >= FLUSH_PERIOD_MS)
                flush();
            handler.postDelayed(this, FLUSH_PERIOD_MS);
        }
    };
    private int maxPartitionSize = 50;
    private int maxTimeToKeepLocationDataHour;
    private long locationLastFlushTime;

    public LocationBuffer(TimerApplication application) {
        this.application = application;
    }

    public void setMaxPartitionSize(int maxPartitionSize) {
        this.maxPartitionSize = maxPartitionSize;
    }

    public void setMaxTimeToKeepLocationDataHour(int maxTimeToKeepLocationDataHour) {
        this.maxTimeToKeepLocationDataHour = maxTimeToKeepLocationDataHour;
    }

    public void addLocation(LocationData locationData) {
        boolean full;
        synchronized (points) {
            points.add(locationData);
            full = points.size() >= maxPartitionSize;
        }
        if (full)
            flush();
    }

    /** Sends every buffered point that is still recent enough, in partitions, and empties the buffer. */
    public void flush() {
        List<LocationData> toSend = new ArrayList<>();
        long oldestKept = maxTimeToKeepLocationDataHour > 0
                ? System.currentTimeMillis() - maxTimeToKeepLocationDataHour * 3600_000L : Long.MIN_VALUE;
        synchronized (points) {
            for (LocationData point : points) {
                if (point.timestamp >= oldestKept)
                    toSend.add(point);
            }
            points.clear();
        }
        resetLocationLastFlushTime();
        RoutesRepository repository = new RoutesRepository(AppDatabase.getDatabase(application));
        for (int start = 0; start < toSend.size(); start += maxPartitionSize) {
            List<LocationData> partition = new ArrayList<>(toSend.subList(start, Math.min(start + maxPartitionSize, toSend.size())));
            // The event is keyed by the driver whose positions it holds.
            repository.createLocationEvent(application, partition.get(0).driverId, partition, new RoutesRepository.RequestStatus() {
                @Override
                public void onFinish() {
                }
            });
        }
    }

    /** Sends what is buffered before tracking stops. */
    public void flushAndClearPoints() {
        flush();
    }

    public void resetLocationLastFlushTime() {
        locationLastFlushTime = System.currentTimeMillis();
    }

    public void startTimer() {
        handler.removeCallbacks(flushTask);
        handler.postDelayed(flushTask, FLUSH_PERIOD_MS);
    }

    public void stopTimer() {
        handler.removeCallbacks(flushTask);
    }
}
