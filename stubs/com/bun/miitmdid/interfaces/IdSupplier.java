/* Stand-in for MSA's IdSupplier. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
