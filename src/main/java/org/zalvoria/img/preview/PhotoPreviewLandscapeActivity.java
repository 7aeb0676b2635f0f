package org.zalvoria.img.preview;

/**
 * 横屏预览
 */
public class PhotoPreviewLandscapeActivity extends PhotoPreviewActivity {
}
