/*
 * An immutable description of one network: its id, its name, and the fully qualified name of the
 * adapter class that MediationDispatcher loads with Class.forName.
 */
package com.velvatra.core.api;

/**
 * A mediation network of the config and the adapter class that talks to it.
 */
public class MCMediationInfo {
    private final int id;
    private final String name;
    /**
     * Must name a loadable class that implements MCMediationAdapter, or the dispatcher's init
     * reports the network as failed.
     */
    private final String adapterClass;

    public MCMediationInfo(int id, String name, String adapterClass) {
        this.id = id;
        this.name = name;
        this.adapterClass = adapterClass;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAdapterClass() {
        return adapterClass;
    }

    @Override
    public String toString() {
        return "MCMediationInfo{id=" + id + ", name='" + name + "', adapterClass='" + adapterClass + "'}";
    }
}
