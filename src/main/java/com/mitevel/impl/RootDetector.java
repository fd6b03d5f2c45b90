/*
 * Gathers five device checks into a fixed-order string of '0' and '1' flags. Three checks read
 * stored strings through DeviceInfo. One reads the "ro.build.tags" property by reflection and
 * falls back to probing file paths. One reads a file under a path built from this process's pid
 * and looks for a marker. hasTestKeys, checkProcMaps and hasSuBinary catch their own errors and
 * return false. A throw from the stored-value checks is caught in getRiskFlags, which then returns
 * the flags built so far, so the string comes out shorter.
 */
package com.mitevel.impl;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RootDetector {

  /**
   * Used only to reach DeviceInfo's stored values.
   */
  private final Context context;

  public RootDetector(Context context) {
    this.context = context;
  }

  private boolean hasTestKeys() {
    try {
      String sh = TextDecoder.decodeText("027fg]feflgffkfehfgfhlhfglfmhlFkhXfhjeflgf<lh3fl<kKfk_hOhl");
      String hldk = null;
      // Looks up a class by name and invokes a method on it by reflection, passing the key
      // "ro.build.tags". A null result leaves hldk null, so the tag test fails.
      Object shldk =
          ReflectUtils.invoke(
              ReflectUtils.findClass(sh, null),
              TextDecoder.decodeText("003-gg(hk"),
              "",
              new Object[] {"ro.build.tags"});
      if (shldk != null) {
        hldk = String.valueOf(shldk);
      }
      // Because of short-circuit ||, hasSuBinary runs only when the tag test fails. A throw
      // anywhere here returns false, even if a probed file exists.
      return (hldk != null && hldk.contains(TextDecoder.decodeText("009khOhlYkKjlfn9hZfmhl"))) || hasSuBinary();
    } catch (Throwable t) {
      return false;
    }
  }

  private boolean isAdbDisabled() {
    String val =
        DeviceInfo.getInstance(context)
            .getStoredString(TextDecoder.decodeText("020FflgfhfhggfgfNk9hfghYifHhl,jOhf!i[gf5e)fn h.fe"));
    // Only the exact string "0" counts; null or any other value gives false.
    return "0".equals(val);
  }

  private boolean hasRiskLevel() {
    String key = TextDecoder.decodeText("0250flgfhfhggfgfVkOhfffBhNflfkghfk<hPfehggfgfWkGhl;kfkh");
    String val = DeviceInfo.getInstance(context).getStoredString(key);
    // Lower-cases the value before comparing, so "Red" matches "red"; a null value gives false.
    if (val != null) {
      return TextUtils.equals(val.toLowerCase(), "orange")
          || TextUtils.equals(val.toLowerCase(), "red");
    }
    return false;
  }

  private boolean hasSecurityFlag() {
    String key = TextDecoder.decodeText("027_flgfhfhggfgf1k'hfffhgfh;hkf'hffe*h+fffk[ehMfjhlVkfkh");
    String val = DeviceInfo.getInstance(context).getStoredString(key);
    // The value is lower-cased before the comparison, so its case does not matter; a null value
    // gives false.
    return val != null && TextUtils.equals(TextDecoder.decodeText("0087fiFgi!gfOe=fn h=fe"), val.toLowerCase());
  }

  private boolean checkProcMaps() {
    Object fis = null;
    InputStream is = null;
    BufferedReader bufferedReader = null;
    int pid = android.os.Process.myPid();
    StringBuilder sb = new StringBuilder();
    try {
      String path = pid + TextDecoder.decodeText("007n$fhgffiMgk>hl");
      fis = IoUtils.open(TextDecoder.decodeText("010efkAki+nl=flgfXen") + path);
      is = ReflectUtils.invoke(fis, TextDecoder.decodeText("014UggIhk@gk$gl)fi'k)gl8kMflShf1fh"), null, new Object[0]);
      if (is != null) {
        bufferedReader = new BufferedReader(new InputStreamReader(is, "utf-8"));
        String tmp;
        // Joins lines with '\n', so contains() searches the whole file text at once.
        while ((tmp = bufferedReader.readLine()) != null) {
          sb.append(tmp);
          sb.append('\n');
        }
      }
    } catch (Throwable e) {
      LogManager.getLogger().error(e);
    } finally {
      // Closes the reader and stream first, then closes the opened object by reflection, even
      // after a read error.
      IoUtils.closeQuietly(new Closeable[] {bufferedReader, is});
      if (fis != null) {
        ReflectUtils.invoke(fis, TextDecoder.decodeText("007]fe8h'hlMkXflgffm"), null, new Object[0]);
      }
    }
    // Text read before an error is still searched, so a partial read can still report true.
    return sb.toString().contains(TextDecoder.decodeText("006Ufh?fWggfkhlfn"));
  }

  private boolean hasSuBinary() {
    try {
      // One fixed path is tested first, and a hit returns at once.
      File suFile = new File(TextDecoder.decodeText("025n_hlfmhlBkh fhFnfllnMglfi=lhUflfihlLhFflhf)flBfn"));
      if (suFile.exists()) {
        return true;
      }

      String[] paths =
          new String[] {
            TextDecoder.decodeText("012n$fe%fkfniZgf1efin"),
            TextDecoder.decodeText("016nOfe>fkfniWgf;efin9hgfk2gn"),
            TextDecoder.decodeText("017n1feDfkfni7gf9efinJgehgfk%gn"),
            TextDecoder.decodeText("006n%hlhgfk,gn"),
            TextDecoder.decodeText("008nBhlfiJn.hgfk<gn"),
            TextDecoder.decodeText("012n(hlfmhl$kh;fh%nZhgfk5gn"),
            TextDecoder.decodeText("017n2hlfmhlVkh4fhCn4hgfk0gn.hf h=ge1kn"),
            TextDecoder.decodeText("021n.hlfmhlNkhBfhAnEhgfkQgnNghIfTfkWi)hl6f0ghFhn"),
            TextDecoder.decodeText("016n6hlfmhlMkh4fhAnYhlfeTn;gehgfk*gn"),
            TextDecoder.decodeText("025n-hlfmhlOkhXfh]nYfihlfl$nJhjPh4jlYghhKfejlflgfgfCkn"),
            TextDecoder.decodeText("013n'hlfmhlOkhGfhTnPgehgfkBgn"),
            TextDecoder.decodeText("013nBhlfmhl;kh3fh3n9hlhgfk1gn"),
            TextDecoder.decodeText("012n8ffDhgHfegfflEnLhgfk?gn"),
            TextDecoder.decodeText("006nefejh"),
            TextDecoder.decodeText("005nJfe3fkf"),
            TextDecoder.decodeText("004nSfe$h-ff")
          };

      // Three passes over the same directory list, each probing a different file name. The first
      // file that exists returns true.
      for (String item : paths) {
        if (new File(item, TextDecoder.decodeText("002Ihlfi")).exists()) {
          return true;
        }
      }

      for (String item : paths) {
        if (new File(item, TextDecoder.decodeText("007Phgfihlfmhggfge")).exists()) {
          return true;
        }
      }

      for (String item : paths) {
        if (new File(item, TextDecoder.decodeText("006:fh)fQggfkhlfn")).exists()) {
          return true;
        }
      }

    } catch (Throwable e) {
      // Errors are logged as warnings and the result is false.
      LogManager.getLogger().warn(e);
    }

    return false;
  }

  public String getRiskFlags() {
    // Flag order is hasRiskLevel, hasSecurityFlag, isAdbDisabled, hasTestKeys, checkProcMaps. For
    // example, only hasTestKeys true gives "00010".
    StringBuilder builder = new StringBuilder("");
    try {
      if (hasRiskLevel()) {
        builder.append("1");
      } else {
        builder.append("0");
      }
      if (hasSecurityFlag()) {
        builder.append("1");
      } else {
        builder.append("0");
      }
      if (isAdbDisabled()) {
        builder.append("1");
      } else {
        builder.append("0");
      }
      if (hasTestKeys()) {
        builder.append("1");
      } else {
        builder.append("0");
      }
      if (checkProcMaps()) {
        builder.append("1");
      } else {
        builder.append("0");
      }
    } catch (Throwable e) {
    }
    return builder.toString();
  }
}
