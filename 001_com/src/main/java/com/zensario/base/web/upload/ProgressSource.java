package com.zensario.base.web.upload;

/**
 * A work whose progress an upload reports along with its own, in percent.
 */
public interface ProgressSource {

	int getProgress();
}
