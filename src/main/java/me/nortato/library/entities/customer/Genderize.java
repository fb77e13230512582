package me.nortato.library.entities.customer;

/**
 * Answer of the genderize service: {"name", "gender" ("male", "female" or null), "probability",
 * "count"}.
 */
public class Genderize {

    /**
     * Only these three keys are read; "probability" in the answer is dropped.
     */
    private String name;
    private String gender;
    private int count;

    public Genderize() {
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public int getCount() {
        return count;
    }
}
