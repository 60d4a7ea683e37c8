/*
 * Same charge fields as BeanChargesPaytm, under the DMR package's own type.
 */
package com.mobile.spacerecharge.paytmmoneytransferdmr;

import com.mobile.spacerecharge.paytmmoneytransfer.BeanChargesPaytm;

public class BeanChargesPaytmDMR extends BeanChargesPaytm {
}
