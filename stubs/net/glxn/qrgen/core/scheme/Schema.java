// Stand-in for QRGen's scheme classes, which no registry serves: the base of each kind of
// payload that QRCode.from encodes.
package net.glxn.qrgen.core.scheme;

public abstract class Schema {

    public abstract String generateString();
}
