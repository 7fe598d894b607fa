/*
 * Holds one counterlist row, an integer id, four nullable strings and a boolean, read and written
 * through plain getters and setters by CounterDao_Impl.
 */
package com.lorbetix.prayercounter.DataBase;

public class CounterList {

    /**
     * Defaults to 0; since the table does not assign ids, each stored counter needs a distinct
     * value set before insertion, or the insert aborts.
     */
    private int id;

    /**
     * Stored in the table as 1 for true and 0 for false.
     */
    private boolean will_save_Counter;

    // stored in the "crname" column
    private String counterprogress;

    private String countervalue;

    private String countername;

    private String counter_Current_progress;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCountername() {
        return countername;
    }

    public void setCountername(String countername) {
        this.countername = countername;
    }

    public String getCounterprogress() {
        return counterprogress;
    }

    public void setCounterprogress(String counterprogress) {
        this.counterprogress = counterprogress;
    }

    public String getCounter_Current_progress() {
        return counter_Current_progress;
    }

    public void setCounter_Current_progress(String counter_Current_progress) {
        this.counter_Current_progress = counter_Current_progress;
    }

    public String getCountervalue() {
        return countervalue;
    }

    public void setCountervalue(String countervalue) {
        this.countervalue = countervalue;
    }

    public boolean isWill_save_Counter() {
        return will_save_Counter;
    }

    public void setWill_save_Counter(boolean will_save_Counter) {
        this.will_save_Counter = will_save_Counter;
    }
}
