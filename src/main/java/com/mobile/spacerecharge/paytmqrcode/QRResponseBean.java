/*
 * Same fields as UPIResponseBean, under the QR code package's own type.
 */
package com.mobile.spacerecharge.paytmqrcode;

import com.mobile.spacerecharge.UPIResponseBean;

public class QRResponseBean extends UPIResponseBean {
}
