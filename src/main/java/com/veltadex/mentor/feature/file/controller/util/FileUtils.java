/*
 * Creates files and directories and copies one file onto another. It reports each outcome as one
 * of three private int flags. createFile checks and optionally deletes an existing file, then
 * ensures the parent folders exist, then creates the file. The boolean checks fold "already
 * existed" and "created" into true. copyFile uses the deleting form so the copy always lands in a
 * freshly created, empty target.
 */
package com.veltadex.mentor.feature.file.controller.util;

import com.veltadex.mentor.common.GKLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

  private static final String TAG = "FileUtils";

  private static final int FLAG_EXISTS  = 0;

  private static final int FLAG_SUCCESS = 1;

  private static final int FLAG_FAILED  = 2;

  private FileUtils() {
    throw new IllegalStateException("Utility class");
  }

  /**
   * The order matters: an existing file is handled first, then missing parents are made, because
   * createNewFile fails when a parent folder is absent. For "a/b/c.txt" with nothing present,
   * "a/b" is made, then c.txt, giving FLAG_SUCCESS.
   */
  private static int createFile(final String filePath, boolean deleteIfExist) {
    File file = new File(filePath);
    if (file.exists()) {
      if (!deleteIfExist) {
        return FLAG_EXISTS;
      }
      if (!file.delete()) {
        return FLAG_FAILED;
      }
    }
    File parentFile = file.getParentFile();
    if (parentFile != null) {
      if (!parentFile.exists()) {
        if (!parentFile.mkdirs()) {
          return FLAG_FAILED;
        }
      }
    }
    try {
      // createNewFile returns false if the file appeared after the exists check, which ends as
      // FLAG_FAILED.
      if (file.createNewFile()) {
        return FLAG_SUCCESS;
      }
    } catch (IOException e) {
      GKLog.d(TAG, e.getMessage());
    }
    return FLAG_FAILED;
  }

  public static int createDir(final String dirPath) {
    File dir = new File(dirPath);
    // Any existing path counts, including a regular file, so this returns FLAG_EXISTS without
    // checking that it is a directory.
    if (dir.exists()) {
      return FLAG_EXISTS;
    }
    if (dir.mkdirs()) {
      return FLAG_SUCCESS;
    }
    return FLAG_FAILED;
  }

  public static boolean checkFileExistsOrSuccess(final String filePath, final boolean deleteIfExist) {
    int flagFailed = createFile(filePath, deleteIfExist);
    // With deleteIfExist true, an existing file is deleted and recreated, so true then means a new
    // empty file.
    return flagFailed == FLAG_EXISTS || flagFailed == FLAG_SUCCESS;
  }

  public static boolean checkFileExistsOrSuccess(final String filePath) {
    return checkFileExistsOrSuccess(filePath, false);
  }

  public static String copyFile(final String sourceFilePath, final String targetFilePath) {
    File sourceFile = new File(sourceFilePath);
    boolean isCopyFinished = true;
    if (sourceFile.exists()) {
      if (checkFileExistsOrSuccess(targetFilePath, true)) {
        File targetFile = new File(targetFilePath);
        FileInputStream resourceInputStream = null;
        FileOutputStream targetOutputStream = null;
        try {
          resourceInputStream = new FileInputStream(sourceFile);
          targetOutputStream = new FileOutputStream(targetFile);
          // The file is copied in 4096-byte chunks, writing only the bytes read; a 10000-byte file
          // takes chunks of 4096, 4096 and 1808.
          byte[] buffer = new byte[4096];
          int length;
          while ((length = resourceInputStream.read(buffer)) != -1) {
            targetOutputStream.write(buffer, 0, length);
          }
          targetOutputStream.flush();
        } catch (IOException e) {
          // An I/O failure returns null, but the finally block still closes whichever streams were
          // opened.
          return null;
        } finally {
          if (resourceInputStream != null) {
            try {
              resourceInputStream.close();
            } catch (IOException e) {
              // Do nothing.
            }
          }
          if (targetOutputStream != null) {
            try {
              targetOutputStream.close();
            } catch (IOException e) {
              // Do nothing.
            }
          }
        }
      } else {
        isCopyFinished = false;
      }
    } else {
      isCopyFinished = false;
    }
    // Returns the target path only when the source existed, the target was prepared and no
    // IOException occurred.
    return isCopyFinished ? targetFilePath : null;
  }

}
