package com.zensario.system.domain;

// 로케일에 맞는 이름을 선택한 컬럼 정의
final class ColumnDefinition
{
    String key;
    String title;
    String cssClass;
}
