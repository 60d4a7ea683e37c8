// Stand-in for the QR generator library's QRGContents (androidmads.library.qrgenearator), which
// the Maven registry here does not serve. Only the constant the app uses.
package androidmads.library.qrgenearator;

public final class QRGContents {

    /**
     * Only TEXT here; the library also defines EMAIL, PHONE, SMS and others.
     */
    public static final class Type {
        /** Plain text: the data is encoded as given. */
        public static final String TEXT = "TEXT_TYPE";
    }
}
