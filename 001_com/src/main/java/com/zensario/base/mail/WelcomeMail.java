/*
 * Assembles the welcome message as a UIMail tree. It holds a greeting with the user's name, four
 * colour-coded sections and a closing signature block. The sections cover features, installation
 * help with contacts, video tutorials and guide documents. Callers construct it with the name and
 * call build, then render the result themselves, as AccountMailSender does with toHtml.
 */
package com.zensario.base.mail;

import com.zensario.html.layout.ColorType;
import com.zensario.html.mail.UIMail;
import com.zensario.html.mail.UIMailIcon;

public final class WelcomeMail {
    /**
     * Set once by the constructor and read only when build fills the greeting.
     */
    private String userName;

    public WelcomeMail(String userName) {
        this.userName = userName;
    }

    /**
     * Each call creates a new UIMail, so build can be called repeatedly on the same instance.
     * Blocks are added in the order they should be read.
     */
    public final UIMail build() {
        UIMail mail = new UIMail();
        // The %s placeholder receives userName, which appears in bold inside the greeting.
        mail.addBlock(block -> block.addFormattedText("안녕하세요. <strong>%s</strong> 님. 다온소프트 홍길동입니다.", userName));
        mail.addColoredBlock(ColorType.LIGHT_BLUE, block -> {
            // Every coloured section opens with an icon heading that uses the same TAG icon.
            block.addIconHeading("다온소프트 북으로 편리하게 문서를 작성하세요", UIMailIcon.TAG);
            block.addText("다온소프트 북은 <strong>협업</strong>이 가능한 <strong>설치형 온라인 문서 작성 도구</strong>입니다.");
            // Items are filled through a callback on the list, the same lambda style used for
            // blocks.
            block.addContentList(list -> {
                list.addItem("단락과 장 단위로 문서를 작성합니다.");
                list.addItem("단락과 장 단위로 전체 이력을 복원할 수 있습니다.");
                list.addItem("다온소프트 북은 텍스트, 그림, 표, 목록 등 다양한 유형의 단락을 제공합니다.");
                list.addItem("비주얼 에디터에서 그림을 수정하거나 콜아웃, 텍스트 등을 달 수 있습니다.");
                list.addItem("권한에 따른 체계적인 문서 관리가 가능합니다.");
                list.addItem("한 번 작성한 문서로 여러 결과물(웹 뷰어, PDF, EPUB, HTML)을 만듭니다.");
            });
        });
        mail.addColoredBlock(ColorType.DEEP_ORANGE, block -> {
            block.addIconHeading("다온소프트 북 설치를 도와드립니다.", UIMailIcon.TAG);
            block.addText("<strong>자바 8 이상을 지원하는 대부분의 운영체제(윈도우와 리눅스 등)</strong>에 다온소프트 북을 설치할 수 있습니다. 설치에 어려움이 있다면 언제든지 연락주세요.");
            block.addContentList(list -> {
                list.addItem("다온소프트 고객 지원팀: <a href=\"mailto:support@daonsoft.example\">support@daonsoft.example</a>");
                list.addItem("대표번호: 홍길동 010-0000-0000");
            });
        });
        mail.addColoredBlock(ColorType.GREEN, block -> {
            block.addIconHeading("동영상으로 다온소프트 북 사용 방법 익히기", UIMailIcon.TAG);
            block.addText("<a href=\"https://www.daonsoft.example/book_video_ko\" target=\"_blank\">여러 개의 짧은 동영상 클립</a>으로 다온소프트 북 사용 방법을 빠르게 익힐 수 있습니다.");
        });
        mail.addColoredBlock(ColorType.PURPLE, block -> {
            block.addIconHeading("다온소프트 북 주요 문서", UIMailIcon.TAG);
            block.addText("다온소프트 북으로 만든 다온소프트 북 가이드입니다.");
            block.addContentList(list -> {
                list.addItem("<a href=\"https://www.daonsoft.example/book_installation_guide_4_0_ko\" target=\"_blank\">다온소프트 북 4.0 설치 가이드</a>");
                list.addItem("<a href=\"https://www.daonsoft.example/book_user_guide_4_0_ko\" target=\"_blank\">다온소프트 북 4.0 사용자 가이드</a>");
                list.addItem("<a href=\"https://www.daonsoft.example/book_administration_guide_4_0_ko\" target=\"_blank\">다온소프트 북 4.0 관리자 가이드</a>");
                list.addItem("<a href=\"https://www.daonsoft.example/book_web_page_4_0_ko\" target=\"_blank\">다온소프트 북 4.0 웹 페이지</a>");
                list.addItem("<a href=\"https://www.daonsoft.example/task_user_guide_ko\" target=\"_blank\">다온소프트 태스크 가이드</a>");
                list.addItem("<a href=\"https://www.daonsoft.example/477680342a141146\" target=\"_blank\">구매 및 라이선스 관련 자주 묻는 질문</a>");
            });
        });
        mail.addBlock(block -> {
            // Three empty text entries come before the sign-off and add vertical space after the
            // coloured sections.
            block.addText("");
            block.addText("");
            block.addText("");
            block.addText("제품과 다온소프트 북 사용법에 대한 자세한 설명을 원하시면 연락 주세요.");
            block.addText("감사합니다.");
            block.addText("다온소프트 대표 홍길동(010-0000-0000) 드림");
        });
        // Only the tree is returned; turning it into HTML is left to the caller.
        return mail;
    }
}
