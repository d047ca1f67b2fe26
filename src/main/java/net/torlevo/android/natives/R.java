package net.torlevo.android.natives;

public final class R {
  private R() {}
}
