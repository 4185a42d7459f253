/* Stand-in for MSA's IdSupplierImpl: answers the OAID that MdidSdkHelper has made ("" before). */
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    @Override
    public String getOAID() {
        return MdidSdkHelper.oaid;
    }
}
