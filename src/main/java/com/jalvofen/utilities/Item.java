package com.jalvofen.utilities;

/**
 * A file entry handed to VideosAdapter.onFileClickedListener on a long click.
 */
public class Item {
}
