package com.zensario.book.controller;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;

import java.util.Locale;

/**
 * 사용자 로케일을 임시로 변경해 해당 로케일로 연산을 수행해 번역을 가능하도록 하는 객체
 */
public class LocaleSwitcher {
  /**
   * 로케일을 변경해 앞으로 실행할 수행문을 실행
   *
   * @param locale 변경할 로케일
   * @param runnable 수행문
   */
  public void runInLocale(Locale locale, Runnable runnable) {
    // 현재 사용자가 없으면 빈 사용자를 설정해 NPE가 나지 않도록 함
    User user = RequestContext.getCurrentUser();
    boolean set = (user != null);

    // The placeholder user remains the current user after this method returns.
    if (!set) {
      RequestContext.setCurrentUser(user = new User());
    }

    runWithUserLocale(user, locale, runnable);
  }

  /**
   * 사용자 로케일을 명시적으로 변경해 해당 로케일로 연산을 수행해 번역을 가능하도록 하는 메서드
   * @param user 사용자
   * @param jobLocale 작업 로케일
   * @param job 작업
   */
  public static void runWithUserLocale(User user, Locale jobLocale, Runnable job) {
    if (user == null || job == null) {
      throw new NullPointerException();
    }

    boolean changed = false;
    Locale old = user.getLocale();

    try {
      // With a null job locale, the job runs in the user's current locale.
      if (jobLocale != null) {
        // compare main language only
        String lang = jobLocale.getLanguage();

        // Only the language is compared, so "ko_KR" against "ko" counts as no change.
        if (!old.getLanguage().equals(lang)) {
          if ("ko".equals(lang)) {
            user.setLocale(Locale.KOREAN);
          } else if (SystemSettings.supportJapanese.isTrue() && "ja".equals(lang)) {
            user.setLocale(Locale.JAPANESE);
          } else if (SystemSettings.supportChinese.isTrue() && "zh".equals(lang)) {
            user.setLocale(Locale.CHINESE);
          } else {
            user.setLocale(Locale.ENGLISH);
          }

          changed = true;
        }
      }

      job.run();
    } catch (Throwable e) {
      // Checked exceptions are wrapped, while runtime exceptions pass through unchanged.
      throw (e instanceof RuntimeException) ? (RuntimeException)e : new RuntimeException(e);
    } finally {
      // The old locale is restored only if it was changed, even when the job threw.
      if (changed) {
        user.setLocale(old);
      }
    }
  }
}
