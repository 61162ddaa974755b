/*
 * Combines two separate parts: static builders that assemble Condition trees limiting books to
 * those a user can reach through ACCESS_CONTROL rows, and a mutable progress record. The builders
 * are layered: buildAccessorRule matches the user's id, all users or any of the user's groups.
 * That rule goes into a group with a TYPE filter, the group becomes an ACCESS_CONTROL subquery,
 * and the book-level and project-level subqueries are ORed. buildBookAccess then wraps the result
 * once more against BOOK. On the progress side, callers set position, call advanceStep as stages
 * pass and call finish at the end, then read getRate or toJson.
 */
package com.zensario.book;

import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.AccessorType;
import com.zensario.base.domain.User;
import com.zensario.base.web.upload.ProgressSource;
import com.zensario.model.ConditionGroup;
import com.zensario.model.LogicalOperator;
import com.zensario.model.Condition;

/**
 * 책 진행률 모델
 * UI 와 세부 진행률을 관리한다.
 * 세부  작업 단계별 진행율을 제공한다.
 */

public class BookProgress {

    /**
     * Entry point for queries: the full rule set from buildAccessRules, with no appended
     * condition, becomes a subquery on BOOK's ID column tied to tableAlias, so the outer query
     * keeps only books the rules admit.
     */
    public static Condition buildBookAccess(User user, String tableAlias) {
        Condition access = new Condition();
        access.inSubquery(tableAlias,
                "ID",
                "BOOK",
                buildAccessRules(user, null));

        return access;
    }

    private static Condition buildBookAccessDefault(User user) {
        return buildAccessRules(user, null);
    }

    // 기본적으로 Booking-레벨 접근 규칙 (Book-레벨 AC, Project-레벨 AC)
    static Condition buildAccessRules(User user,
                                            Condition appendCondition) {

        // Outer group holding the OR of book-level and project-level access, plus appendCondition
        // when one is given; how these join is set by ConditionGroup's default operator.
        ConditionGroup group = new ConditionGroup();

        // 1. Project-레벨 또는 Book-레벨 접근 조건
        ConditionGroup ac = new ConditionGroup(LogicalOperator.OR);

        // 1-1. Book-레벨 접근 조건
        ConditionGroup bookAccessCondition = new ConditionGroup();
        Condition bookAC = new Condition(LogicalOperator.OR);
        // Writers, readers and visual users may match owner or collaborator entries; any other
        // user only matches BOOK_REVIEWER entries, so a user with none of the three roles reaches
        // a book only as a reviewer.
        if (user.isWriter() || user.isReader() || user.isVisual()) {
            bookAC.equalTo("TYPE", AccessControlType.BOOK_OWNER);
            bookAC.equalTo("TYPE", AccessControlType.BOOK_COLLABORATOR);
        }
        bookAC.equalTo("TYPE", AccessControlType.BOOK_REVIEWER);
        bookAccessCondition.addCondition(bookAC);
        // Type filter and accessor filter share one group, which becomes the condition of an
        // ACCESS_CONTROL subquery whose SUBJECT values are matched against book ID.
        bookAccessCondition.addCondition(buildAccessorRule(user));
        Condition bookAccess = new Condition();
        // subselect 로 id 가져온다.
        bookAccess.inSubquery("ID",
                "SUBJECT", "ACCESS_CONTROL", bookAccessCondition.toCondition());
        // Book-level access is the first alternative of the OR group.
        ac.addCondition(bookAccess);

        // 1-2. Project-레벨 접근 조건
        Condition projectAccess = new Condition();
        ConditionGroup projectAC = new ConditionGroup();
        Condition projectACW = new Condition(LogicalOperator.OR);
        projectACW.equalTo("TYPE", AccessControlType.PROJECT_LEADER);
        projectACW.equalTo("TYPE", AccessControlType.PROJECT_MEMBER);
        projectAC.addCondition(projectACW);
        // Project-level rows are matched by leader or member type plus the same accessor rule, and
        // their SUBJECT values are compared with the book's PROJECT_ID rather than its ID.
        projectAC.addCondition(buildAccessorRule(user));
        // subselect 로 project_id 가져온다.
        projectAccess.inSubquery("PROJECT_ID",
                                    "SUBJECT",
                                    "ACCESS_CONTROL",
                                    projectAC.toCondition());
        // ACL = "All-members" 조건
        Condition allProjectMembersAccess = new Condition();
        // A second subquery is added to projectAccess: rows whose accessor is PROJECT_MEMBERS give
        // SUBJECT values compared with book ID directly, with no type or user filter, joined to
        // the PROJECT_ID subquery under Condition's default operator.
        allProjectMembersAccess.equalTo("ACCESSOR", AccessorType.PROJECT_MEMBERS);
        // all-project-member 허용이면 book 의 id 모두 가져온다
        projectAccess.inSubquery("ID",
                "SUBJECT",
                "ACCESS_CONTROL",
                allProjectMembersAccess);

        // projectAccess joins the OR group only after both of its subqueries are attached.
        ac.addCondition(projectAccess);

        group.addCondition(ac.toCondition());

        // With a null appendCondition the group holds the access OR alone.
        if (appendCondition != null) {
            group.addCondition(appendCondition);
        }

        return group.toCondition();
    }

    // Book-레벨 또는 Project-레벨 접근 조건
    private static ConditionGroup buildProjectRules(User user) {
        // OR of the writer-level and project-level conditions, the same shape as the ac group in
        // buildAccessRules but with nothing appended.
        ConditionGroup projectAccessCondition = new ConditionGroup(LogicalOperator.OR);
        projectAccessCondition.addCondition(buildWriterRules(user));
        projectAccessCondition.addCondition(buildProjectAccess(user));
        return projectAccessCondition;
    }

    // Writer-레벨 접근 규칙
    private static Condition buildWriterRules(User user) {

        ConditionGroup group = new ConditionGroup();

        // 1. Book-레벨 접근 조건
        Condition ac = new Condition(LogicalOperator.OR);
        // Same role rule as in buildAccessRules: owner and collaborator types are offered only to
        // writers, readers and visual users.
        if (user.isWriter() || user.isReader() || user.isVisual()) {
            ac.equalTo("TYPE", AccessControlType.BOOK_OWNER);
            ac.equalTo("TYPE", AccessControlType.BOOK_COLLABORATOR);
        }
        ac.equalTo("TYPE", AccessControlType.BOOK_REVIEWER);
        group.addCondition(ac);

        group.addCondition(buildAccessorRule(user));

        Condition accessCondition = new Condition();
        accessCondition.inSubquery("ID",
                                    "SUBJECT",
                                    "ACCESS_CONTROL",
                                    group.toCondition());

        return accessCondition;
    }

    /**
     * Returns just the TYPE filter used by the writer rules, without the accessor rule or a
     * subquery.
     */
    private static Condition buildTypeRules(User user) {
        Condition ac = new Condition(LogicalOperator.OR);
        if (user.isWriter() || user.isReader() || user.isVisual()) {
            ac.equalTo("TYPE", AccessControlType.BOOK_OWNER);
            ac.equalTo("TYPE", AccessControlType.BOOK_COLLABORATOR);
        }
        ac.equalTo("TYPE", AccessControlType.BOOK_REVIEWER);
        return ac;
    }

    // Project-level 접근 규칙
    private static Condition buildProjectAccess(User user) {
        // Project-레벨 조건
        Condition accessCondition = new Condition();
        // Builds the same project-level condition that buildAccessRules assembles inline: a
        // PROJECT_ID subquery plus a PROJECT_MEMBERS ID subquery.
        ConditionGroup group = new ConditionGroup();

        // 1. Project-레벨 접근 규칙
        // ACL = Project-owner 또는 Project-member 검색
        Condition access = new Condition(LogicalOperator.OR);
        access.equalTo("TYPE", AccessControlType.PROJECT_LEADER);
        access.equalTo("TYPE", AccessControlType.PROJECT_MEMBER);
        group.addCondition(access);

        // ACL = all-user
        // ACL = user-id
        group.addCondition(buildAccessorRule(user));

        // subselect 로 project_id 가져온다.
        accessCondition.inSubquery("PROJECT_ID",
                "SUBJECT",
                "ACCESS_CONTROL",
                group.toCondition());

        // ACL = "All-members" 조건
        Condition allProjectMembersAccess = new Condition();
        allProjectMembersAccess.equalTo("ACCESSOR",
                                            AccessorType.PROJECT_MEMBERS);
        // all-project-member 허용이면 book 의 id 모두 가져온다
        accessCondition.inSubquery("ID",
                "SUBJECT",
                "ACCESS_CONTROL",
                allProjectMembersAccess);

        return accessCondition;
    }

    // Project-레벨 접근 규칙 (leader, member)
    private static Condition buildProjectLeaderRules(User user) {
        // Leader or member type filter joined with the accessor rule, returned as a plain
        // condition without a subquery.
        ConditionGroup group = new ConditionGroup();
        // ACL = project-leader 또는 project-member
        Condition access = new Condition(LogicalOperator.OR);
        access.equalTo("TYPE", AccessControlType.PROJECT_LEADER);
        access.equalTo("TYPE", AccessControlType.PROJECT_MEMBER);
        group.addCondition(access);

        group.addCondition(buildAccessorRule(user));
        return group.toCondition();
    }

    // 접근 제어 규칙 (Book, Project 동일하게 적용)
    private static Condition buildAccessorRule(User user) {
        // Each equalTo adds one OR alternative; a user with id 7 in groups 3 and 9 matches
        // ACCESSOR 7, ALL_USERS, 3 or 9, while a user with no groups matches only the first two.
        Condition access = new Condition(LogicalOperator.OR);
        // ACL = user-id
        access.equalTo("ACCESSOR", user.getId());

        // ACL = all-user
        access.equalTo("ACCESSOR", AccessorType.ALL_USERS);

        // ACL = group-id
        for (Group group : user.getGroups()) {
            access.equalTo("ACCESSOR", group.getId());
        }
        return access;
    }

    /**
     * Bare PROJECT_MEMBERS accessor match, the same as the allProjectMembersAccess condition built
     * inline in the other builders.
     */
    private static Condition buildProjectMembersRule() {
        Condition access = new Condition();
        access.equalTo("ACCESSOR", AccessorType.PROJECT_MEMBERS);
        return access;
    }

    /**
     * Optional outer source; when set, getRate averages its own rate with the parent's progress.
     */
    public ProgressSource parent;

    /**
     * May be null; getName reports an empty string instead.
     */
    public String name;

    // 전체 바이트 수
    public long size;

    // 현재 처리된 바이트 수
    public long position;

    // 단계별 진행률 상한: 0 단계 0%, 1 단계 33%, 2 단계 66%
    public int step;

    /**
     * Once finish sets this, getRate reports 100 whatever the position, step or parent.
     */
    public boolean finished;

    @SuppressWarnings("unused")
    private BookProgress() {
    }

    @SuppressWarnings("UnusedDeclaration")
    private BookProgress(long size, long position) {
        this(size, position, null);
    }

    /**
     * Position goes through setPosition, so any logic placed there also applies at construction.
     */
    public BookProgress(long size, long position, ProgressSource parent) {
        this.size = size;

        setPosition(position);

        this.parent = parent;
    }

    public String getName() {
        return (name == null) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    /**
     * Increments step with no upper bound and never sets finished; the return value is only the
     * current finished flag, and steps past 2 leave the rate uncapped.
     */
    public boolean advanceStep() {
        // 0% --> 33% --> 66% --> 100%
        step++;
        return finished;
    }

    public String toJson() {

        // Size in kilobytes with one decimal and default-locale grouping: 1536 bytes gives "1.5K",
        // 2097152 gives "2,048.0K".
        String sizeDisplay = String.format("%,.1fK", size / 1024f);

        return String.format("{\"size\": \"%s\", \"rate\": \"%d\"}",
                sizeDisplay, getRate());
    }

    public void finish() {
        finished = true;
    }

    public int getRate() {
        // A zero size reports 100 before any division, even when finish was never called.
        if (size == 0) return 100;

        // Truncating integer percent: position 150 of size 200 gives 75.
        int progress = (int) ((position * 100) / size);

        // Per-step cap: step 0 holds the rate at 0 until advanceStep, step 1 at 33 and step 2 at
        // 66, and step 3 or more leaves it uncapped.
        if (step == 0) {
            progress = Math.min(progress, 0);
        } else if (step == 1) {
            progress = Math.min(progress, 33);
        } else if (step == 2) {
            progress = Math.min(progress, 66);
        }

        // Parent blend by integer division: a step-1 rate of 33 and a parent at 50 give (33+50)/2
        // = 41.
        if (parent != null) {
            progress = (progress + parent.getProgress()) / 2;
        }

        // Unfinished progress never exceeds 99; position equal to size at step 3 gives 100, which
        // is capped to 99 until finish.
        return finished ? 100 : Math.min(99, progress);
    }
}
