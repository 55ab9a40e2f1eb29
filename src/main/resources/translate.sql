-- Adds the plugin's columns to the emulator's users_settings table. lang holds a Language name or
-- code; NULL means the server language.
ALTER TABLE `users_settings`
    ADD COLUMN IF NOT EXISTS `translate` ENUM('0','1') NOT NULL DEFAULT '0',
    ADD COLUMN IF NOT EXISTS `lang` VARCHAR(16) NULL DEFAULT NULL;
