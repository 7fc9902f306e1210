package com.branelor.modules.scqrgenerator.utils;

import android.support.v4.content.FileProvider;

/**
 * FileProvider of the SCQRGenerator module, used to expose the module's stored files
 * through content URIs.
 */
public class QRGeneratorFileProvider extends FileProvider {
}
