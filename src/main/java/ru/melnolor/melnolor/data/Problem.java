/*
 * Holds one checklist entry: two integer keys, a name, and a checked flag that starts false and
 * changes only through invertState.
 */
package ru.melnolor.melnolor.data;

public class Problem {

    private int fk;
    private int sk;
    private String name;
    private boolean state;

    public Problem(int fk, int sk, String name) {
        this.fk = fk;
        this.sk = sk;
        this.name = name;
        this.state = false;
    }

    public int getFk() {
        return fk;
    }

    public int getSk() {
        return sk;
    }

    public String getName() {
        return name;
    }

    public boolean isState() {
        return state;
    }

    /**
     * Flips the flag and returns its new value, so a caller can toggle and read the state in one
     * call.
     */
    public boolean invertState() {
        state = !state;
        return state;
    }
}
