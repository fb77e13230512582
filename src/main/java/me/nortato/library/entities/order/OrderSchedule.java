package me.nortato.library.entities.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The collection times a venue offers; travels to ScheduleModalActivity as an intent extra.
 */
public class OrderSchedule implements Serializable {

    /**
     * Must stay an ArrayList of Serializable elements. The schedule is passed as a Serializable
     * extra, and an element that cannot be serialized makes that fail.
     */
    @SerializedName("time_selections")
    private ArrayList<TimeSelection> timeSelections = new ArrayList<>();

    public OrderSchedule() {
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the schedule. A null
     * list throws.
     */
    public OrderSchedule(List<TimeSelection> timeSelections) {
        this.timeSelections = new ArrayList<>(timeSelections);
    }

    /**
     * Returns the field itself, not a copy.
     */
    public List<TimeSelection> getTimeSelections() {
        return timeSelections;
    }

    /**
     * One collection slot: an interval in minutes from now (0 = ASAP) and the collection time in
     * epoch ms (0 = ASAP).
     */
    public static class TimeSelection implements Serializable {

        @SerializedName("time_interval")
        private int timeInterval;

        @SerializedName("scheduled_collection_time")
        private long scheduledCollectionTime;

        public TimeSelection() {
        }

        public TimeSelection(int timeInterval, long scheduledCollectionTime) {
            this.timeInterval = timeInterval;
            this.scheduledCollectionTime = scheduledCollectionTime;
        }

        public int getTimeInterval() {
            return timeInterval;
        }

        public long getScheduledCollectionTime() {
            return scheduledCollectionTime;
        }
    }
}
