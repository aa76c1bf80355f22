usComm.filemanager.have_ipc();
