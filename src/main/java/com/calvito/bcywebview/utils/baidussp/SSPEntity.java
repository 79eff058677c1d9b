/*
 * Holds one ad source entry of a server strategy, filled by Gson through its field names
 * (alliance, weight, l1, l2, priority, strategyId), with a field-by-field copy and ordering by
 * priority.
 */
package com.calvito.bcywebview.utils.baidussp;

public class SSPEntity implements Comparable<SSPEntity> {

    private int alliance;
    private double weight;
    private String l1;
    private String l2;
    private int priority;
    private int strategyId;

    /**
     * Copies all six fields into a new instance; the String fields share the same immutable
     * objects, so changing the copy never alters the original.
     */
    public SSPEntity copy() {
        SSPEntity sspEntity = new SSPEntity();
        sspEntity.alliance = alliance;
        sspEntity.weight = weight;
        sspEntity.l1 = l1;
        sspEntity.l2 = l2;
        sspEntity.priority = priority;
        sspEntity.strategyId = strategyId;
        return sspEntity;
    }

    public int getAlliance() {
        return alliance;
    }

    public double getWeight() {
        return weight;
    }

    public String getL1() {
        return l1;
    }

    public String getL2() {
        return l2;
    }

    public int getPriority() {
        return priority;
    }

    public int getStrategyId() {
        return strategyId;
    }

    public void setAlliance(int alliance) {
        this.alliance = alliance;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setL1(String l1) {
        this.l1 = l1;
    }

    public void setL2(String l2) {
        this.l2 = l2;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStrategyId(int strategyId) {
        this.strategyId = strategyId;
    }

    /**
     * Orders ascending by priority: an entry with priority 1 sorts before one with 3, and equal
     * priorities compare as 0, so a stable sort keeps their listed order.
     */
    @Override
    public int compareTo(SSPEntity another) {
        int prioritya = another.priority;
        if (priority < prioritya) {
            return -1;
        } else if (priority > prioritya) {
            return 1;
        } else {
            return 0;
        }
    }

}
