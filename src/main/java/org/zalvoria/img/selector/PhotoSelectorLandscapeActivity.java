/*
 * Reuses PhotoSelectorActivity unchanged under a separate activity class.
 */
package org.zalvoria.img.selector;

public class PhotoSelectorLandscapeActivity extends PhotoSelectorActivity {
}
