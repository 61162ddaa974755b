package com.zensario.drive;

/**
 * 资料常量
 */
public final class DriveConstants {
}
