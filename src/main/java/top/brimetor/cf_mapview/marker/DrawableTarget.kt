package top.brimetor.cf_mapview.marker

import coil.target.Target

/** A Coil target whose callbacks a marker overrides. */
abstract class DrawableTarget : Target
