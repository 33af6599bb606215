// Stand-in for librestreaming's sample volume filter (me.lake.librestreaming.sample): no sound is captured, so there is nothing to scale.
package me.lake.librestreaming.sample.audiofilter;

public class SetVolumeAudioFilter {
}
