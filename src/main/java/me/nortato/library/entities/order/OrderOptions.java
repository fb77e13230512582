/*
 * Holds the choices made at checkout as a plain mutable bean with a no-argument constructor and a
 * getter and setter for each of its fields. Nothing is checked on the way in, so a dispatch type
 * outside 1 to 3, or a null table or code, is stored as given.
 */
package me.nortato.library.entities.order;

/**
 * The options chosen for an order at checkout: dispatch type (1 collection, 2 table,
 * 3 delivery), table, discount code, notes and collection time (null = ASAP).
 */
public class OrderOptions {

    /**
     * Stays 0 until setDispatchType is called, which is none of the three dispatch types.
     */
    private int dispatchType;
    private String table;
    private DiscountCode code;
    private String notes;
    private OrderSchedule.TimeSelection timeSelection;

    public OrderOptions() {
    }

    public int getDispatchType() {
        return dispatchType;
    }

    public void setDispatchType(int dispatchType) {
        this.dispatchType = dispatchType;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public DiscountCode getCode() {
        return code;
    }

    public void setCode(DiscountCode code) {
        this.code = code;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public OrderSchedule.TimeSelection getTimeSelection() {
        return timeSelection;
    }

    public void setTimeSelection(OrderSchedule.TimeSelection timeSelection) {
        this.timeSelection = timeSelection;
    }
}
