/*
 * Combines three role flags with a Rules object. The only constructor needs all four values, so no
 * instance can be built without them; the getters are named is_coser, is_drawer and is_writer
 * rather than following the isX bean pattern.
 */
package de.greenrobot.daoexample.model;

public class PostRule {
    private boolean is_coser;
    private boolean is_drawer;
    private boolean is_writer;
    private Rules rules;

    public PostRule(boolean is_coser, boolean is_drawer, boolean is_writer, Rules rules) {
        this.is_coser = is_coser;
        this.is_drawer = is_drawer;
        this.is_writer = is_writer;
        this.rules = rules;
    }

    public boolean is_coser() {
        return is_coser;
    }

    public void setIs_coser(boolean is_coser) {
        this.is_coser = is_coser;
    }

    public boolean is_drawer() {
        return is_drawer;
    }

    public void setIs_drawer(boolean is_drawer) {
        this.is_drawer = is_drawer;
    }

    public boolean is_writer() {
        return is_writer;
    }

    public void setIs_writer(boolean is_writer) {
        this.is_writer = is_writer;
    }

    public Rules getRules() {
        return rules;
    }

    public void setRules(Rules rules) {
        this.rules = rules;
    }
}
